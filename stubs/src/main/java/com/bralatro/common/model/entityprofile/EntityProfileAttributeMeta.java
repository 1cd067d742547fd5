/*
 * Stand-in for the attribute description class of the Bralatro SDK, which can't be had: only the
 * members that coreserv calls, written from its callers.
 */
package com.bralatro.common.model.entityprofile;

/**
 * Describes one device attribute: its URI, name and value type (1 boolean, 2 to 4 integer,
 * 5 string).
 */
public class EntityProfileAttributeMeta {

	private String _uri;
	private String _name;
	private int _type;

	/**
	 * @param uri - attribute URI
	 * @param name - attribute name
	 * @param type - value type
	 */
	public EntityProfileAttributeMeta(String uri, String name, int type) {
		_uri = uri;
		_name = name;
		_type = type;
	}

	/**
	 * @return the attribute URI
	 */
	public String getUri() {
		return _uri;
	}

	/**
	 * @return the attribute name
	 */
	public String getName() {
		return _name;
	}

	/**
	 * @return the value type
	 */
	public int getType() {
		return _type;
	}
}
