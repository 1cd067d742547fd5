package com.solviza.coreserv.repository.device.service;

import com.solviza.coreserv.repository.Constants;
import com.solviza.coreserv.repository.device.DeviceValue;
import com.solviza.coreserv.repository.exception.InternalException;
import com.solviza.coreserv.repository.model.DeviceProperty;
import com.solviza.coreserv.repository.model.JumpDeviceRelationship;

import org.springframework.beans.factory.InitializingBean;

/**
 * Assembles the data for one reference/target device pair, reading through a
 * DeviceServiceHelperCache that afterPropertiesSet requires to be set before use.
 */
public class DeviceServiceHelper implements InitializingBean {

    private DeviceServiceHelperCache _deviceServiceHelperCache;

    /**
     * 
     * <p>Data fetcher method</p>
     * 
     * @param  referenceDeviceId 
     * 				- jump reference device
     * @param  targetDeviceId 
     * 				- jump target device
     * @return  
     
     		fully loaded data structure with device and devices' relationship data
     * @throws InternalException 
     
     		code=702
            message=JDK exception caught(IOException)
            - in case there is a internal problem 
     */
    public DeviceServiceHelperData fetchDeviceInformation( String referenceDeviceId, String targetDeviceId) throws InternalException {
        // Every exception from either step, including a null device lookup or a runtime failure,
        // is wrapped as code 702 whatever its actual type, so callers see only InternalException.
        try {
            DeviceServiceHelperData data = new DeviceServiceHelperData();
            
            // device relationship
            getDeviceRelationship(referenceDeviceId, targetDeviceId, data);
            
            // both devices' properties
            getDeviceProperties(referenceDeviceId, targetDeviceId, data);

            return data;

        } catch (Exception e) {
            throw new InternalException(Constants.JDKEXCEPTION_CODE, "JDK exception caught(IOException)", e);
        }
    }

    /**
     * 
     * <p>Collect relationship info.</p>
     * 
     * @param referenceDeviceId - reference jump device Id
     * @param targetDeviceId - target jump device Id
     * @param data - data structure to hold data
     */
    public void getDeviceRelationship(String referenceDeviceId, String targetDeviceId, DeviceServiceHelperData data) {
        DeviceValue refData = getDeviceInfo(referenceDeviceId);
        DeviceValue tarData = getDeviceInfo(targetDeviceId);
        // A null DeviceValue from the cache for either id throws NullPointerException here, which
        // fetchDeviceInformation turns into code 702.
        data.setJumpDevices(new JumpDeviceRelationship(
                refData.getManufacturerName(), refData.getName(),    
                tarData.getManufacturerName(), tarData.getName()));
    }

    /**
     * <p>Collect devices' properties.</p>
     * @param referenceDeviceId reference jump device Id
     * @param targetDeviceId target jump device Id
     * @param data - device data structure to hold data
     */
    public void getDeviceProperties(String referenceDeviceId, String targetDeviceId, DeviceServiceHelperData data) {
            // Reference properties are stored before target ones, so a failure on the target id
            // leaves the reference array already set on the data object.
            data.setReferenceProperties(getDeviceProperties(referenceDeviceId));
            data.setTargetProperties(getDeviceProperties(targetDeviceId));
    }
    
	/**
	 * <p>Specifies whether this device is one of the most generic one</p>
	 * @param deviceId - device id in question
	 * @return true, if the given device is one of the most generic one.
	 */
	public static boolean isCompletelyGenericDevice(String deviceId){
		// Matches only the plain generic device, not the MIDP or J2ME Polish generic variants; a
		// null id gives false.
		return DeviceValue.DEVICE_GENERIC.getId().equals(deviceId);
	}
    
    private DeviceValue getDeviceInfo(String deviceId) {
    	return _deviceServiceHelperCache.getDevice(deviceId);
    }
    
    private DeviceProperty[] getDeviceProperties(String deviceId) {
    	return _deviceServiceHelperCache.getDeviceProperties(deviceId);
    }

    /**
     * Setter injection method
     * 
     * @param deviceServiceHelperCache - helper cache instance
     */
    public void setDeviceServiceHelperCache(
			DeviceServiceHelperCache deviceServiceHelperCache) {
		_deviceServiceHelperCache = deviceServiceHelperCache;
	}
    
	/*
	 * (non-Javadoc)
	 * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
	 */
	public void afterPropertiesSet() throws Exception {
		// Fails context startup early so a missing cache surfaces at wiring time rather than as a
		// NullPointerException on the first fetch.
		if(_deviceServiceHelperCache == null){  
			throw new IllegalStateException("You must set the deviceServiceHelperCache property on this bean!");  
		}  
	}
}
