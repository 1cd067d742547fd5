/*
 * Serializable holder pairing an array of jumplet ids with an array of Jumplet objects. Each array
 * is set on its own, and no code here ties their lengths or positions together.
 */
package com.solviza.coreserv.repository.search;

import com.solviza.coreserv.repository.model.Jumplet;

import java.io.Serializable;

public class SearchJumpletResults implements Serializable {

    private static final long serialVersionUID = 9043184681905767867L;
    private String[] jumpletResultIds;
    private Jumplet[] jumpletResults;

    /**
     * Both arrays remain null until their setters are called.
     */
    public SearchJumpletResults() {
    }

    public String[] getJumpletResultIds() {
        return jumpletResultIds;
    }

    public void setJumpletResultIds(String[] jumpletResultIds) {
        this.jumpletResultIds = jumpletResultIds;
    }

    public Jumplet[] getJumpletResults() {
        return jumpletResults;
    }

    public void setJumpletResults(Jumplet[] jumpletResults) {
        this.jumpletResults = jumpletResults;
    }
}
