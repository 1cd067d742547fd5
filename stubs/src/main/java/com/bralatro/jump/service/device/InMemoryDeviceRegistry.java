/*
 * Stand-in for the Bralatro device registry server, which can't be had: an in-memory registry
 * filled from a data file on the class path (stubs/src/main/resources/device-registry.properties).
 */
package com.bralatro.jump.service.device;

import com.bralatro.common.model.device.Device;
import com.bralatro.common.model.device.Manufacturer;
import com.bralatro.common.model.entityprofile.AttributeValueBundle;
import com.bralatro.common.model.entityprofile.EntityProfileAttributeMeta;
import com.bralatro.common.service.device.profile.DeviceProfileRegistryService;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * Device registry and device profile registry in one, read from a properties file with the
 * entries "manufacturer.&lt;id&gt;=&lt;name&gt;", "attribute.&lt;name&gt;=&lt;type&gt; &lt;uri&gt;",
 * "device.&lt;id&gt;=&lt;manufacturer id&gt; &lt;name&gt;" and "device.&lt;id&gt;.&lt;attribute name&gt;=&lt;value&gt;".
 */
public class InMemoryDeviceRegistry implements JumpDeviceRegistryService, DeviceProfileRegistryService {

	private Map<String, Device> _devices = new HashMap<String, Device>();
	private Map<String, EntityProfileAttributeMeta> _attributes = new HashMap<String, EntityProfileAttributeMeta>();
	private Map<String, Map<String, String>> _values = new HashMap<String, Map<String, String>>();

	/**
	 * Reads the registry from a class path resource.
	 * @param resource - name of the properties file on the class path
	 * @throws IOException when the file can't be read
	 */
	public InMemoryDeviceRegistry(String resource) throws IOException {
		Properties data = new Properties();
		InputStream in = getClass().getClassLoader().getResourceAsStream(resource);
		if (in == null) {
			throw new IOException("No device registry data: " + resource);
		}
		try {
			data.load(in);
		} finally {
			in.close();
		}
		for (String key : data.stringPropertyNames()) {
			String[] parts = key.split("\\.");
			String[] value = data.getProperty(key).trim().split(" ", 2);
			if (parts[0].equals("attribute")) {
				_attributes.put(parts[1], new EntityProfileAttributeMeta(value[1], parts[1], Integer.parseInt(value[0])));
			} else if (parts[0].equals("device") && parts.length == 2) {
				String manufacturer = data.getProperty("manufacturer." + value[0]);
				_devices.put(parts[1], new Device(parts[1], value[1], new Manufacturer(value[0], manufacturer)));
			} else if (parts[0].equals("device")) {
				if (!_values.containsKey(parts[1])) {
					_values.put(parts[1], new HashMap<String, String>());
				}
				_values.get(parts[1]).put(parts[2], data.getProperty(key).trim());
			}
		}
	}

	public Device getDevice(String deviceId) {
		return _devices.get(deviceId);
	}

	public Map<EntityProfileAttributeMeta, AttributeValueBundle> getDeviceAttributesByAttributeMetaURIRegexp(String deviceId, String attributeMetaURIRegexp) {
		Map<EntityProfileAttributeMeta, AttributeValueBundle> result = new HashMap<EntityProfileAttributeMeta, AttributeValueBundle>();
		Map<String, String> values = _values.get(deviceId);
		if (values == null) {
			return result;
		}
		Pattern pattern = Pattern.compile(attributeMetaURIRegexp);
		for (Map.Entry<String, String> entry : values.entrySet()) {
			EntityProfileAttributeMeta meta = _attributes.get(entry.getKey());
			if (pattern.matcher(meta.getUri()).find()) {
				result.put(meta, new AttributeValueBundle(toValue(meta.getType(), entry.getValue()), true));
			}
		}
		return result;
	}

	public EntityProfileAttributeMeta getEntityProfileAttributeMetaByURI(String uri) {
		for (EntityProfileAttributeMeta meta : _attributes.values()) {
			if (meta.getUri().equals(uri)) {
				return meta;
			}
		}
		return null;
	}

	private static Object toValue(int type, String value) {
		if (type == 1) {
			return Boolean.valueOf(value);
		}
		if (type >= 2 && type <= 4) {
			return Integer.valueOf(value);
		}
		return value;
	}
}
