/*
 * Stand-in for the device profile registry interface of the Bralatro SDK, which can't be had:
 * only the members that coreserv calls, written from its callers.
 */
package com.bralatro.common.service.device.profile;

import com.bralatro.common.model.entityprofile.AttributeValueBundle;
import com.bralatro.common.model.entityprofile.EntityProfileAttributeMeta;

import java.util.Map;

/**
 * Device profile registry: the attributes of the devices.
 */
public interface DeviceProfileRegistryService {

	/**
	 * @param deviceId - device id
	 * @param attributeMetaURIRegexp - pattern that the attribute URIs must contain a match of
	 * @return the device's attributes whose URI matches, with their values
	 */
	Map<EntityProfileAttributeMeta, AttributeValueBundle> getDeviceAttributesByAttributeMetaURIRegexp(String deviceId, String attributeMetaURIRegexp);

	/**
	 * @param uri - attribute URI
	 * @return the attribute of that URI, or null
	 */
	EntityProfileAttributeMeta getEntityProfileAttributeMetaByURI(String uri);
}
