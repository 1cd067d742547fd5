package com.solviza.coreserv.repository.notification;

import java.io.Serializable;

/**
 * Combination of communities and devices, with wildcards possible for devices, that identifies
 * the pair of devices to be used for continued searching.
 *
 */
public class NotificationChannel implements Serializable{

    private static final long serialVersionUID = -8916457047343976176L;
    /**
     * All three fields start null until set.
     */
    private String _referenceDeviceId;
    private String _targetDeviceId;
    private String _applicationName;
    /**
     * These fields are public and not final, so any code can reassign the wildcard; both currently
     * hold the same text, ANY.
     */
    public static String REFERNCE_DEVICE_ANY = "ANY";
    public static String TARGET_DEVICE_ANY = "ANY";
    
    
    /**
     * @return the _applicationName
     */
    public String getApplicationName() {
        return _applicationName;
    }
    /**
     * @param applicationName the _applicationName to set
     */
    public void setApplicationName(String applicationName) {
        _applicationName = applicationName;
    }
    public String getReferenceDeviceId() {
        return _referenceDeviceId;
    }
    public void setReferenceDeviceId(String referenceDeviceId) {
        _referenceDeviceId = referenceDeviceId;
    }
    public String getTargetDeviceId() {
        return _targetDeviceId;
    }
    public void setTargetDeviceId(String targetDeviceId) {
        _targetDeviceId = targetDeviceId;
    }

}
