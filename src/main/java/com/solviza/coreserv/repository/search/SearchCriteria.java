/*
 * Holds one key and search expression pair; SearchService.advancedSearch takes an array of these
 * as its criteria.
 */
package com.solviza.coreserv.repository.search;

import java.io.Serializable;

/**
 * Represents one criteria in the advanced search queries.
 *
 */
public class SearchCriteria implements Serializable {

    private static final long serialVersionUID = 2458654681578251193L;
    private String key;
    private String searchExpression;

    /**
     * Leaves both key and expression null until the setters run.
     */
    public SearchCriteria() {
    }

    /**
     * Stores both values exactly as given, with no null or empty check.
     */
    public SearchCriteria(String key, String searchExpression) {
        this.key = key;
        this.searchExpression = searchExpression;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSearchExpression() {
        return searchExpression;
    }

    public void setSearchExpression(String searchExpression) {
        this.searchExpression = searchExpression;
    }
}
