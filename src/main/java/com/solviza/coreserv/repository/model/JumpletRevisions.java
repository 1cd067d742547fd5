/*
 * Pairs one Jumplet with an array of its Revision objects. The constructor sets both; the fields
 * have no setters, and the getters return the stored references.
 */
package com.solviza.coreserv.repository.model;

import java.io.Serializable;

/** 
 * Contains the Jumplet and all of its Revisions. 
 */
public class JumpletRevisions implements Serializable{
    
    private static final long serialVersionUID = -419669304637425531L;
    
    private Jumplet _jumplet;
    private Revision[] _revisions;
    
    public JumpletRevisions(Jumplet jumplet, Revision[] revisions){
        
        _jumplet = jumplet;
        _revisions = revisions;
    }

    public Jumplet getJumplet() {
        return _jumplet;
    }
    
    public Revision[] getRevisions(){
        return _revisions;
    }

}
