package com.solviza.coreserv.repository.device;

import com.solviza.coreserv.repository.model.JumpDeviceRelationship;

import java.io.Serializable;

/**
 * A device with its manufacturer, as the device registry gives it.
 */
public class DeviceValue implements Serializable {

    /**
     * Changing this value makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1837742112476321766L;

    /** Generic device */
    public static final DeviceValue DEVICE_GENERIC = new DeviceValue("100", JumpDeviceRelationship.GENERIC_MODEL,
            JumpDeviceRelationship.GENERIC_MODEL, "100", JumpDeviceRelationship.GENERIC_MANUFACTURER);
    /** Generic MIDP 1.0 device, named by the MIDPVersion value it reports */
    public static final DeviceValue DEVICE_GENERIC_MIDP1 = new DeviceValue("101", "1.0", "1.0", "100",
            JumpDeviceRelationship.GENERIC_MANUFACTURER);
    /** Generic MIDP 2.0 device, named by the MIDPVersion value it reports */
    public static final DeviceValue DEVICE_GENERIC_MIDP2 = new DeviceValue("102", "2.0", "2.0", "100",
            JumpDeviceRelationship.GENERIC_MANUFACTURER);
    /** Generic J2ME Polish device */
    public static final DeviceValue DEVICE_GENERIC_J2MEPOLISH = new DeviceValue("103", JumpDeviceRelationship.GENERIC_J2ME_POLISH_MODEL,
            JumpDeviceRelationship.GENERIC_J2ME_POLISH_MODEL, "103", JumpDeviceRelationship.GENERIC_J2ME_POLISH_MANUFACTURER);

    /**
     * Set only by the constructor and never changed, so the shared DEVICE_ constants keep their
     * values.
     */
    private String _id;
    private String _name;
    private String _shortName;
    private String _manufacturerId;
    private String _manufacturerName;

    /**
     * @param id the device id
     * @param name the device name
     * @param shortName the device short name
     * @param manufacturerId the manufacturer id
     * @param manufacturerName the manufacturer name
     */
    public DeviceValue(String id, String name, String shortName, String manufacturerId, String manufacturerName) {
        // Values are kept as given, nulls included.
        _id = id;
        _name = name;
        _shortName = shortName;
        _manufacturerId = manufacturerId;
        _manufacturerName = manufacturerName;
    }

    /**
     * @return the device id
     */
    public String getId() {
        return _id;
    }

    /**
     * @return the device name
     */
    public String getName() {
        return _name;
    }

    /**
     * @return the device short name
     */
    public String getShortName() {
        return _shortName;
    }

    /**
     * @return the manufacturer id
     */
    public String getManufacturerId() {
        return _manufacturerId;
    }

    /**
     * @return the manufacturer name
     */
    public String getManufacturerName() {
        return _manufacturerName;
    }
}
