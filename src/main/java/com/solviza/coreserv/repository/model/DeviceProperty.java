package com.solviza.coreserv.repository.model;

import java.io.Serializable;

/**
 * One device attribute: type 0 is a string, 1 an integer range, 2 a boolean.
 */
public class DeviceProperty implements Serializable {

    /**
     * Changing this value makes properties serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -498970546801276937L;

    private String key;
    /**
     * Tells which value fields hold the attribute: 0 stringValue, 1 minIntValue and maxIntValue, 2
     * booleanValue. The other fields keep whatever they hold.
     */
    private int type;
    private String stringValue;
    private boolean booleanValue;
    /**
     * The range bounds are stored as given; nothing here orders them.
     */
    private int minIntValue;
    private int maxIntValue;

    /**
     * @return the attribute name
     */
    public String getKey() {
        return key;
    }

    /**
     * @param key the attribute name
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * @return the value type
     */
    public int getType() {
        return type;
    }

    /**
     * @param type the value type
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * @return the string value
     */
    public String getStringValue() {
        return stringValue;
    }

    /**
     * @param stringValue the string value
     */
    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    /**
     * @return the boolean value
     */
    public boolean isBooleanValue() {
        return booleanValue;
    }

    /**
     * @param booleanValue the boolean value
     */
    public void setBooleanValue(boolean booleanValue) {
        this.booleanValue = booleanValue;
    }

    /**
     * @return the lower bound of the integer range
     */
    public int getMinIntValue() {
        return minIntValue;
    }

    /**
     * @param minIntValue the lower bound of the integer range
     */
    public void setMinIntValue(int minIntValue) {
        this.minIntValue = minIntValue;
    }

    /**
     * @return the upper bound of the integer range
     */
    public int getMaxIntValue() {
        return maxIntValue;
    }

    /**
     * @param maxIntValue the upper bound of the integer range
     */
    public void setMaxIntValue(int maxIntValue) {
        this.maxIntValue = maxIntValue;
    }
}
