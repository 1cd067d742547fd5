/*
 * Stand-in for the device class of the Bralatro SDK, which can't be had: only the members that
 * coreserv calls, written from its callers.
 */
package com.bralatro.common.model.device;

/**
 * A device of the device registry.
 */
public class Device {

	private String _id;
	private String _name;
	private Manufacturer _manufacturer;

	/**
	 * @param id - device id
	 * @param name - device model name
	 * @param manufacturer - device manufacturer
	 */
	public Device(String id, String name, Manufacturer manufacturer) {
		_id = id;
		_name = name;
		_manufacturer = manufacturer;
	}

	/**
	 * @return the device id
	 */
	public String getId() {
		return _id;
	}

	/**
	 * @return the device model name
	 */
	public String getName() {
		return _name;
	}

	/**
	 * @return the device manufacturer
	 */
	public Manufacturer getManufacturer() {
		return _manufacturer;
	}
}
