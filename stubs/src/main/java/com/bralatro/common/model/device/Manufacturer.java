/*
 * Stand-in for the manufacturer class of the Bralatro SDK, which can't be had: only the members
 * that coreserv calls, written from its callers.
 */
package com.bralatro.common.model.device;

/**
 * The manufacturer of a device.
 */
public class Manufacturer {

	private String _id;
	private String _name;

	/**
	 * @param id - manufacturer id
	 * @param name - manufacturer name
	 */
	public Manufacturer(String id, String name) {
		_id = id;
		_name = name;
	}

	/**
	 * @return the manufacturer id
	 */
	public String getId() {
		return _id;
	}

	/**
	 * @return the manufacturer name
	 */
	public String getName() {
		return _name;
	}
}
