package com.solviza.coreserv.repository.model;

import com.solviza.coreserv.repository.RepositoryObject;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * JumpletData contains the binary jumplet data and its revision name.
 *
 */
public class JumpletData implements RepositoryObject, Serializable {

    private static final long serialVersionUID = -5584612172850703996L;
    
    /**
     * The raw data contain in the jumplet.
     */
    private byte[] jumpletByteArray;
    
    /**
     * Determines the current (most) revision of the Jumplet.
     */
    private String revisionName;

    public JumpletData() {
        super();
    }
    
    public JumpletData(byte[] jumpletByteArray, 
            String revisionName) {
        super();
        // The array reference is kept, not copied, so later changes to the caller's array show up
        // in this object and in its hash.
        this.jumpletByteArray = jumpletByteArray;
        this.revisionName = revisionName;
    }

    /**
     * @return the jumpletByteArray
     */
    public byte[] getJumpletByteArray() {
        return jumpletByteArray;
    }

    /**
     * @param jumpletByteArray the jumpletByteArray to set
     */
    public void setJumpletByteArray(byte[] jumpletByteArray) {
        this.jumpletByteArray = jumpletByteArray;
    }

    /**
     * @return the revisionName
     */
    public String getRevisionName() {
        return revisionName;
    }

    /**
     * @param revisionName the revisionName to set
     */
    public void setRevisionName(String revisionName) {
        this.revisionName = revisionName;
    }

    /**
     * The byte array is hashed by content through Arrays.hashCode, which gives 0 for a null array,
     * so equal bytes give equal hashes, matching equals.
     */
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + Arrays.hashCode(jumpletByteArray);
        result = PRIME * result + ((revisionName == null) ? 0 : revisionName.hashCode());
        return result;
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final JumpletData other = (JumpletData) obj;
        // Arrays.equals compares contents and treats two null arrays as equal, so separately
        // loaded copies of the same bytes compare equal.
        if (!Arrays.equals(jumpletByteArray, other.jumpletByteArray))
            return false;
        if (revisionName == null) {
            if (other.revisionName != null)
                return false;
        } else if (!revisionName.equals(other.revisionName))
            return false;
        return true;
    }

    
    /**
     * Does nothing.
     */
    public void setClassField(Field field, Object fieldValue) {
        
    }
    


}
