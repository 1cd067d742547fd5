/*
 * Stand-in for the attribute value class of the Bralatro SDK, which can't be had: only the
 * members that coreserv calls, written from its callers.
 */
package com.bralatro.common.model.entityprofile;

/**
 * The value of one device attribute.
 */
public class AttributeValueBundle {

	private Object _value;
	private boolean _defined;

	/**
	 * @param value - attribute value: a Boolean, an Integer or a String, as the attribute type says
	 * @param defined - whether the value is defined for the device
	 */
	public AttributeValueBundle(Object value, boolean defined) {
		_value = value;
		_defined = defined;
	}

	/**
	 * @return the attribute value
	 */
	public Object getValue() {
		return _value;
	}
}
