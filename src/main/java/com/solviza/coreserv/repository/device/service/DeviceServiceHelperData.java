package com.solviza.coreserv.repository.device.service;

import com.solviza.coreserv.repository.model.DeviceProperty;
import com.solviza.coreserv.repository.model.JumpDeviceRelationship;

/**
 * Mutable holder filled by DeviceServiceHelper.fetchDeviceInformation; it stores the arrays it is
 * given without copying them, so changes made through a getter's result are visible to every
 * holder of that data.
 */
public class DeviceServiceHelperData {
	
	// reference device properties
	private DeviceProperty[] _referenceProperties;
	
	// target device properties
	private DeviceProperty[] _targetProperties;
	
	// jump devices relationship
	private JumpDeviceRelationship _jumpDevices;

	/**
	 * Default constructor 
	 */
	public DeviceServiceHelperData() {}

	/**
	 * Composite structure constructor 
	 * @param refProperties - reference device properties 
	 * @param targetProperties - target device properties
	 * @param jumpDevices - device pair relationship
	 */
	public DeviceServiceHelperData(DeviceProperty[] refProperties,
			DeviceProperty[] targetProperties,
			JumpDeviceRelationship jumpDevices) {
		// Any argument may be null; nothing is checked here.
		_referenceProperties = refProperties;
		_targetProperties = targetProperties;
		_jumpDevices = jumpDevices;
	}
	
	/**
	 * Getter of the reference device properties
	 * @return array of properties(can be null)
	 */
	public DeviceProperty[] getReferenceProperties() {
		return _referenceProperties;
	}

	/**
	 * Setter of the reference device properties
	 * @param referenceProperties array of properties(can be null)
	 */
	public void setReferenceProperties(DeviceProperty[] referenceProperties) {
		_referenceProperties = referenceProperties;
	}

	/**
	 * Getter of the target device properties
	 * @return array of properties(can be null)
	 */
	public DeviceProperty[] getTargetProperties() {
		return _targetProperties;
	}

	/**
	 * Setter of the target device properties
	 * @param targetProperties array of properties(can be null)
	 */
	public void setTargetProperties(DeviceProperty[] targetProperties) {
		_targetProperties = targetProperties;
	}

	/**
	 * Getter of the two devices relationship
	 * @return jump device pair info
	 */
	public JumpDeviceRelationship getJumpDevices() {
		return _jumpDevices;
	}

	/**
	 * Setter of the two devices relationship
	 * @param jumpDevices - device pair info
	 */
	public void setJumpDevices(JumpDeviceRelationship jumpDevices) {
		_jumpDevices = jumpDevices;
	}
}
