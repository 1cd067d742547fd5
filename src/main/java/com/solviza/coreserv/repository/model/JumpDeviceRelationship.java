/*
 * Holds a mutable, serializable link between a reference device and a target device, each named by
 * a manufacturer and a model string. The four fields are filled by the four-argument constructor,
 * by the setters, or reflectively through setClassField. Equality and hashing use all four fields
 * and treat null as a value of its own, so instances can serve as keys in hash-based collections,
 * provided they are not changed while stored. The public constants give fixed manufacturer and
 * model names for generic devices.
 */
package com.solviza.coreserv.repository.model;

import com.solviza.coreserv.repository.RepositoryObject;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * Models the device relationships in the models.  A relationship consists of a
 * set of manufacturer's and model's attributes.
 *
 */
public class JumpDeviceRelationship implements RepositoryObject, Serializable {

    /**
     * Keeping this value fixed keeps the serialized form compatible; changing it makes earlier
     * serialized instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -8549418681645248029L;
    
    /**
     * The generic manufacturer and model constants hold the same text, as do the two J2ME Polish
     * constants below.
     */
    public static final String GENERIC_MANUFACTURER = "Generic";
    public static final String GENERIC_MODEL = "Generic";
    public static final String GENERIC_J2ME_POLISH_MANUFACTURER = "Generic J2ME Polish";
    public static final String GENERIC_J2ME_POLISH_MODEL = "Generic J2ME Polish";
    
    /**
     * The reference device's manufacturer.
     */
    private String referenceManufacturer;

    /**
     * The reference device's model.
     */
    private String referenceModel;

    /**
     * Target device's manufacturer.
     */
    private String targetManufacturer;

    /**
     * Target device's model.
     */
    private String targetModel;

    /**
     * Leaves all four fields null; two instances built this way are equal, because equals and
     * hashCode accept null fields.
     */
    public JumpDeviceRelationship() {
    }

    public JumpDeviceRelationship(String referenceManufacturer,
            String referenceModel,
            String targetManufacturer,
            String targetModel) {
        super();
        this.referenceManufacturer = referenceManufacturer;
        this.referenceModel = referenceModel;
        this.targetManufacturer = targetManufacturer;
        this.targetModel = targetModel;
    }

    /**
     * @return the referenceManufacturer
     */
    public String getReferenceManufacturer() {
        return referenceManufacturer;
    }

    /**
     * @param referenceManufacturer the referenceManufacturer to set
     */
    public void setReferenceManufacturer(String referenceManufacturer) {
        this.referenceManufacturer = referenceManufacturer;
    }

    /**
     * @return the referenceModel
     */
    public String getReferenceModel() {
        return referenceModel;
    }

    /**
     * @param referenceModel the referenceModel to set
     */
    public void setReferenceModel(String referenceModel) {
        this.referenceModel = referenceModel;
    }

    /**
     * @return the targetManufacturer
     */
    public String getTargetManufacturer() {
        return targetManufacturer;
    }

    /**
     * @param targetManufacturer the targetManufacturer to set
     */
    public void setTargetManufacturer(String targetManufacturer) {
        this.targetManufacturer = targetManufacturer;
    }

    /**
     * @return the targetModel
     */
    public String getTargetModel() {
        return targetModel;
    }

    /**
     * @param targetModel the targetModel to set
     */
    public void setTargetModel(String targetModel) {
        this.targetModel = targetModel;
    }



    /**
     * Folds the fields in a fixed order as result = 31 * result + fieldHash, with null counting as
     * 0, so swapping reference and target values usually changes the hash. With all four fields
     * null: 1 → 31 → 961 → 29791 → 923521. The hash uses the same four fields as equals, which
     * keeps the two consistent.
     */
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + ((referenceManufacturer == null) ? 0 : referenceManufacturer.hashCode());
        result = PRIME * result + ((referenceModel == null) ? 0 : referenceModel.hashCode());
        result = PRIME * result + ((targetManufacturer == null) ? 0 : targetManufacturer.hashCode());
        result = PRIME * result + ((targetModel == null) ? 0 : targetModel.hashCode());
        return result;
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never equals an instance of
     * this class. A null field matches only a null field in the other object.
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final JumpDeviceRelationship other = (JumpDeviceRelationship) obj;
        if (referenceManufacturer == null) {
            if (other.referenceManufacturer != null)
                return false;
        } else if (!referenceManufacturer.equals(other.referenceManufacturer))
            return false;
        if (referenceModel == null) {
            if (other.referenceModel != null)
                return false;
        } else if (!referenceModel.equals(other.referenceModel))
            return false;
        if (targetManufacturer == null) {
            if (other.targetManufacturer != null)
                return false;
        } else if (!targetManufacturer.equals(other.targetManufacturer))
            return false;
        if (targetModel == null) {
            if (other.targetModel != null)
                return false;
        } else if (!targetModel.equals(other.targetModel))
            return false;
        return true;
    }

    /**
     * Sets the value of the field.
     *
     * @param field the field to set
     * @param fieldValue the value to set it to
     */
    public void setClassField(Field field, Object fieldValue) {
        // Field.set throws IllegalArgumentException, uncaught here, when the field is not declared
        // by a class this object belongs to or the value cannot be converted to the field's type.
        // The checked IllegalAccessException is rethrown unchecked with the field name and the
        // original cause.
        try {
            field.set(this, fieldValue);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Can not set the field " + field.getName(), e);
        }
    }

}
