package com.solviza.coreserv.repository.model;

import com.solviza.coreserv.repository.RepositoryObject;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * Lightweight object. 
 * 
 */
public class RepoTreeNodeDTO implements RepositoryObject, Serializable {
    
    private static final long serialVersionUID = -8666118163850369188L;
    
    private String _id;
    /**
     * The flags are Boolean objects rather than primitives, so null can stand for a value that was
     * never set; unboxing one of them can throw NullPointerException.
     */
    private Boolean _defaultCollectFlag;
    private Boolean _privateListFlag;
    private String _lastRevision;
    private String _version;
    private int _subType;
    private String _name;
    private String _nodeTypeName;
    private String _localId;
    /**
     * Unlike the Boolean flags, shared is a primitive and defaults to false.
     */
    private boolean _shared;

    /*
     * Children of this node, which allows a multi-level repo tree.
     */
    private RepoTreeNodeDTO[] _childrenNodes;
    
    public RepoTreeNodeDTO() {
        super();
    }

    /**
     * @return the _childrenNodes
     */
    public RepoTreeNodeDTO[] getChildrenNodes() {
        return _childrenNodes;
    }

    /**
     * @param childrenNodes the _childrenNodes to set
     */
    public void setChildrenNodes(RepoTreeNodeDTO[] childrenNodes) {
        this._childrenNodes = childrenNodes;
    }

    /**
     * @return the _defaultCollectFlag
     */
    public Boolean isDefaultCollectFlag() {
        return _defaultCollectFlag;
    }

    /**
     * @param collectFlag the _defaultCollectFlag to set
     */
    public void setDefaultCollectFlag(Boolean collectFlag) {
        _defaultCollectFlag = collectFlag;
    }

    /**
     * @return the _lastRevision
     */
    public String getLastRevision() {
        return _lastRevision;
    }

    /**
     * @param revision the _lastRevision to set
     */
    public void setLastRevision(String revision) {
        _lastRevision = revision;
    }
    
    public String getName() {
        return _name;
    }
    
    public void setName(String name) {
        _name = name;
    }
    
    /**
     * Does nothing.
     */
    public void setClassField(Field field, Object fieldValue) {
    }

    /**
     * @return the _nodeTypeName
     */
    public String getNodeTypeName() {
        return _nodeTypeName;
    }

    /**
     * @param nodeTypeName the _nodeTypeName to set
     */
    public void setNodeTypeName(String nodeTypeName) {
        this._nodeTypeName = nodeTypeName;
    }

    /**
     * @return the _privateListFlag
     */
    public Boolean isPrivateListFlag() {
        return _privateListFlag;
    }

    /**
     * @param privateListFlag the _privateListFlag to set
     */
    public void setPrivateListFlag(Boolean privateListFlag) {
        this._privateListFlag = privateListFlag;
    }
    
    /**
     * @return the _id
     */
    public String getId() {
        return _id;
    }

    /**
     * @param repositoryId the _id to set
     */
    public void setId(String repositoryId) {
        _id = repositoryId;
    }

    /**
     * @return the _version
     */
    public String getVersion() {
        return _version;
    }

    /**
     * @param version the _version to set
     */
    public void setVersion(String version) {
        this._version = version;
    }
    
    /**
     * @return the _localId
     */
    public String getLocalId() {
        return _localId;
    }

    /**
     * @param localId the _localId to set
     */
    public void setLocalId(String localId) {
        this._localId = localId;
    }

    public boolean isShared() {
        return _shared;
    }

    public void setShared(boolean shared) {
        this._shared = shared;
    }

    public int getSubType() {
        return _subType;
    }

    public void setSubType(int subType) {
        _subType = subType;
    }
}
