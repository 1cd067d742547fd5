package com.solviza.coreserv.repository.model;

import java.io.Serializable;

/**
 * The application and the device pair that a caller works with.
 */
public class ApplicationProfile implements Serializable {

    /**
     * Changing this value makes profiles serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1518918275280933792L;

    /**
     * Plain values; nothing here checks that the device ids exist or that any field is set.
     */
    private String applicationName;
    private String referenceDeviceId;
    private String targetDeviceId;

    /**
     * @return the application name
     */
    public String getApplicationName() {
        return applicationName;
    }

    /**
     * @param applicationName the application name
     */
    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    /**
     * @return the reference device id
     */
    public String getReferenceDeviceId() {
        return referenceDeviceId;
    }

    /**
     * @param referenceDeviceId the reference device id
     */
    public void setReferenceDeviceId(String referenceDeviceId) {
        this.referenceDeviceId = referenceDeviceId;
    }

    /**
     * @return the target device id
     */
    public String getTargetDeviceId() {
        return targetDeviceId;
    }

    /**
     * @param targetDeviceId the target device id
     */
    public void setTargetDeviceId(String targetDeviceId) {
        this.targetDeviceId = targetDeviceId;
    }
}
