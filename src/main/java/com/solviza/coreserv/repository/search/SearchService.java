package com.solviza.coreserv.repository.search;

import com.solviza.coreserv.repository.exception.InternalException;
import com.solviza.coreserv.repository.exception.InvalidItemIdException;
import com.solviza.coreserv.repository.exception.SearchException;
import com.solviza.coreserv.repository.model.ApplicationProfile;
import com.solviza.coreserv.repository.model.DeviceProperty;
import com.solviza.coreserv.repository.model.Issue;
import com.solviza.coreserv.repository.model.JumpDeviceRelationship;
import com.solviza.coreserv.repository.model.Jumplet;

import javax.jcr.RepositoryException;
import javax.jcr.query.QueryResult;

/**
 * Search operations provided by the repository.
 *
 */
public interface SearchService {

    /**
     * The item type is an int here, unlike the string constants used by the observers.
     */
    String getItemRepositoryId(int itemType, String itemId) throws SearchException, InternalException;

    /**
     * This operation searches the issues and jumplets repository according to the given search expression.
     */
    SearchResults basicSearch(int offset, int limit, String searchExpression) throws SearchException, InternalException;

    /**
     * This method performs the advanced search operation.
     */
    SearchResults advancedSearch(int offset, int limit, SearchCriteria[] searchCriterias) throws SearchException, InternalException;

    /**
     * This operation searches and returns the issues that are available for a plugin.
     *
     * @param jumpDeviceRelationship Relationship between target and jump devices
     * @param jumpDeviceProperties   The properties collected from the jump device
     * @param targetDeviceProperties The properties collected from the target device
     * @param appProfile             Application profile.
     */
    Issue[] searchPluginIssues(String nsUri, JumpDeviceRelationship jumpDeviceRelationship, DeviceProperty[] jumpDeviceProperties,
            DeviceProperty[] targetDeviceProperties, ApplicationProfile appProfile) throws SearchException, InternalException;

    /**
     * This operation searches and returns the jumplet of a specified issue.
     */
    Jumplet[] searchJumpletByIssue(String issueId) throws InvalidItemIdException, InternalException;

    /**
     * This operation searches and returns the jumplet of some specified issue id's.
     */
    Jumplet[] searchJumpletByIssue(String[] issueIds) throws InvalidItemIdException, InternalException;

    /**
     * This operation searches the jcr repository
     * @param searchExpression search expression
     * @return query results from the repository
     */
    QueryResult repoSearch(String searchExpression) throws InternalException, RepositoryException;

    /**
     * This operation searches issues for a name, version pair
     * @param param search key
     * @param paramName parameter name
     * @param pluginVersion plugin version
     * @param appProfile application profile
     * @return list of issues
     * @throws InternalException internal exception
     * @throws SearchException search exception
     */
    Issue[] getPluginIssues(String param, String paramName, String pluginVersion, ApplicationProfile appProfile) throws InternalException, SearchException;
}
