/*
 * Stand-in for the application class of the Bralatro SDK, which can't be had: only the members
 * that coreserv calls, written from its callers.
 */
package com.bralatro.application.dto;

/**
 * An application, equal to another of the same id and name.
 */
public class WireApplication {

	private String _id;
	private String _name;

	/**
	 * @param id - application id
	 * @param name - application name
	 */
	public WireApplication(String id, String name) {
		_id = id;
		_name = name;
	}

	/**
	 * @return the application id
	 */
	public String getId() {
		return _id;
	}

	/**
	 * @return the application name
	 */
	public String getName() {
		return _name;
	}

	public int hashCode() {
		return (_id == null ? 0 : _id.hashCode()) * 31 + (_name == null ? 0 : _name.hashCode());
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof WireApplication)) {
			return false;
		}
		WireApplication other = (WireApplication) obj;
		return (_id == null ? other._id == null : _id.equals(other._id))
				&& (_name == null ? other._name == null : _name.equals(other._name));
	}
}
