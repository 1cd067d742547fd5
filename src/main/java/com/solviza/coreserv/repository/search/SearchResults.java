/*
 * Result bundle returned by the basicSearch and advancedSearch operations of SearchService. It
 * carries hit issues, hit jumplets and hit item profiles as three independent arrays.
 */
package com.solviza.coreserv.repository.search;

import com.solviza.coreserv.repository.model.Issue;
import com.solviza.coreserv.repository.model.Jumplet;

import java.io.Serializable;

/**
 * Represents search results on repository search operations.
 *
 */
public class SearchResults implements Serializable {

    private static final long serialVersionUID = 5170881577936387631L;
    private Issue[] hitIssues;
    private Jumplet[] hitJumplets;
    private HitItemProfile[] hitItemProfiles;

    /**
     * Starts every array at length zero rather than null, so a result with no hits can be looped
     * over without a null check.
     */
    public SearchResults() {
        this.hitIssues = new Issue[0];
        this.hitJumplets = new Jumplet[0];
        this.hitItemProfiles = new HitItemProfile[0];
    }

    /**
     * Keeps the arrays as passed, so a null argument leaves that field null, unlike the
     * no-argument constructor.
     */
    public SearchResults(Issue[] hitIssues, Jumplet[] hitJumplets, HitItemProfile[] hitItemProfiles) {
        this.hitIssues = hitIssues;
        this.hitJumplets = hitJumplets;
        this.hitItemProfiles = hitItemProfiles;
    }

    /**
     * Returns the stored array itself, so writing into it changes this object's contents.
     */
    public Issue[] getHitIssues() {
        return hitIssues;
    }

    public void setHitIssues(Issue[] hitIssues) {
        this.hitIssues = hitIssues;
    }

    public HitItemProfile[] getHitItemProfiles() {
        return hitItemProfiles;
    }

    public void setHitItemProfiles(HitItemProfile[] hitItemProfiles) {
        this.hitItemProfiles = hitItemProfiles;
    }

    public Jumplet[] getHitJumplets() {
        return hitJumplets;
    }

    public void setHitJumplets(Jumplet[] hitJumplets) {
        this.hitJumplets = hitJumplets;
    }
}
