package com.solviza.coreserv.repository.model;

import java.io.Serializable;
import java.util.List;

/**
 * Holds a Jumplet's data together with its current and versioned revisions.
 *
 */
public class JumpletContainer implements Serializable{

    private static final long serialVersionUID = 8208638574824099426L;
    
    private String _repositoryId;
    private JumpletData _jumpletData;
    private JumpletRevisions _currentJumplet;
    /**
     * One current revision is held apart from the list of versioned ones; every field starts null
     * until its setter is called.
     */
    private List<JumpletRevisions> _versionJumplets;

    /**
     * @return the _repositoryId
     */
    public String getRepositoryId() {
        return _repositoryId;
    }

    /**
     * @param repositoryId the _repositoryId to set
     */
    public void setRepositoryId(String repositoryId) {
        _repositoryId = repositoryId;
    }

    /**
     * @return the _jumpletData
     */
    public JumpletData getJumpletData() {
        return _jumpletData;
    }

    /**
     * @param jumpletData the _jumpletData to set
     */
    public void setJumpletData(JumpletData jumpletData) {
        _jumpletData = jumpletData;
    }

    /**
     * @return the _currentJumplet
     */
    public JumpletRevisions getCurrentJumplet() {
        return _currentJumplet;
    }

    /**
     * @param currentJumplet the _currentJumplet to set
     */
    public void setCurrentJumplet(JumpletRevisions currentJumplet) {
        _currentJumplet = currentJumplet;
    }

    /**
     * @return the _versionJumplets
     */
    public List<JumpletRevisions> getVersionJumplets() {
        // The list is returned and stored as the same reference, so changes made through it by a
        // caller are visible in the container.
        return _versionJumplets;
    }

    /**
     * @param versionJumplets the _versionJumplets to set
     */
    public void setVersionJumplets(List<JumpletRevisions> versionJumplets) {
        _versionJumplets = versionJumplets;
    }

}
