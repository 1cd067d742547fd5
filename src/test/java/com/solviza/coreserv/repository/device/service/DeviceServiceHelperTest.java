/*
 * Drives the local DeviceServiceHelper bean, which turns a reference and a target device registry
 * id into a device relationship plus reference and target property arrays. The three cases are a
 * fully known pair, a pair that resolves to generic devices, and an unknown target id.
 */
package com.solviza.coreserv.repository.device.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.solviza.coreserv.repository.Constants;
import com.solviza.coreserv.repository.CoreservTestCase;
import com.solviza.coreserv.repository.exception.InternalException;
import com.solviza.coreserv.repository.model.DeviceProperty;
import com.solviza.coreserv.repository.model.JumpDeviceRelationship;

import org.junit.Test;

public class DeviceServiceHelperTest extends CoreservTestCase {

	/**
	 * Linear search by key that returns null when no property matches, so a test can assert that a
	 * property was filtered out.
	 */
	private static DeviceProperty find(DeviceProperty[] properties, String key) {
		for (DeviceProperty property : properties) {
			if (property.getKey().equals(key)) {
				return property;
			}
		}
		return null;
	}

	@Test
	public void fetchesRegistryDevicesAndMapsTheirAttributes() throws Exception {
		DeviceServiceHelperData data = bean(DeviceServiceHelper.class).fetchDeviceInformation("200", "300");
		assertEquals(new JumpDeviceRelationship("Nokia", "N95", "Sony Ericsson", "P1i"), data.getJumpDevices());
		DeviceProperty[] reference = data.getReferenceProperties();
		assertEquals(3, reference.length);
		// Registry attributes outside the jump profile URI must not appear among the mapped
		// properties.
		assertNull("attribute outside the jump profile URI", find(reference, "LaunchPrice"));
		assertEquals("2.0", find(reference, "MIDPVersion").getStringValue());
		DeviceProperty width = find(reference, "ScreenWidth");
		// Type 1 goes with the integer range getters; a single registry value of 240 shows up as a
		// range with equal minimum and maximum.
		assertEquals(1, width.getType());
		assertEquals(240, width.getMinIntValue());
		assertEquals(240, width.getMaxIntValue());
		DeviceProperty touch = find(data.getTargetProperties(), "TouchScreen");
		// Type 2 goes with the boolean getter.
		assertEquals(2, touch.getType());
		assertEquals(true, touch.isBooleanValue());
	}

	@Test
	public void answersGenericDevicesWithTheirMidpVersion() throws Exception {
		DeviceServiceHelperData data = bean(DeviceServiceHelper.class).fetchDeviceInformation("102", "103");
		// For generic devices the model slot of the relationship carries the MIDP version string
		// instead of a model name.
		assertEquals(new JumpDeviceRelationship(JumpDeviceRelationship.GENERIC_MANUFACTURER, "2.0",
				JumpDeviceRelationship.GENERIC_J2ME_POLISH_MANUFACTURER, JumpDeviceRelationship.GENERIC_J2ME_POLISH_MODEL),
				data.getJumpDevices());
		assertEquals(1, data.getReferenceProperties().length);
		// Type 0 goes with the string getter; the only reference property left is the MIDP
		// version.
		assertEquals(0, data.getReferenceProperties()[0].getType());
		assertEquals("2.0", find(data.getReferenceProperties(), "MIDPVersion").getStringValue());
		assertEquals(0, data.getTargetProperties().length);
	}

	@Test
	public void unknownDeviceGivesCode702() throws Exception {
		try {
			bean(DeviceServiceHelper.class).fetchDeviceInformation("200", "999");
			// Reached only if no exception was thrown, which makes the test fail.
			fail();
		} catch (InternalException e) {
			// An unknown device id surfaces as the generic JDK exception code rather than a
			// not-found code.
			assertEquals(Constants.JDKEXCEPTION_CODE, e.getCode());
		}
	}
}
