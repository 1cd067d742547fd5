/*
 * Serializable holder pairing an array of issue ids with an array of Issue objects. The arrays are
 * set separately, and nothing here keeps their lengths or order in step.
 */
package com.solviza.coreserv.repository.search;

import com.solviza.coreserv.repository.model.Issue;

import java.io.Serializable;

public class SearchIssueResults implements Serializable {

    private static final long serialVersionUID = -2772899952185099408L;
    private String[] issueResultIds;
    private Issue[] issueResults;

    /**
     * Both arrays stay null until set, unlike SearchResults, which starts with empty arrays.
     */
    public SearchIssueResults() {
    }

    public String[] getIssueResultIds() {
        return issueResultIds;
    }

    public void setIssueResultIds(String[] issueResultIds) {
        this.issueResultIds = issueResultIds;
    }

    public Issue[] getIssueResults() {
        return issueResults;
    }

    public void setIssueResults(Issue[] issueResults) {
        this.issueResults = issueResults;
    }
}
