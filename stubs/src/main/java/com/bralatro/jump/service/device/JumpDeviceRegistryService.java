/*
 * Stand-in for the jump device registry interface of the Bralatro SDK, which can't be had: only
 * the members that coreserv calls, written from its callers.
 */
package com.bralatro.jump.service.device;

import com.bralatro.common.model.device.Device;

/**
 * Jump device registry: the devices and their manufacturers.
 */
public interface JumpDeviceRegistryService {

	/**
	 * @param deviceId - device id
	 * @return the device, or null when the id is unknown
	 */
	Device getDevice(String deviceId);
}
