package com.solviza.coreserv.repository.service;

import com.solviza.coreserv.repository.exception.EmptyFieldException;
import com.solviza.coreserv.repository.exception.InternalException;
import com.solviza.coreserv.repository.exception.InvalidItemIdException;
import com.solviza.coreserv.repository.exception.InvalidOperationException;
import com.solviza.coreserv.repository.exception.NullItemException;
import com.solviza.coreserv.repository.exception.RevisionConflictException;
import com.solviza.coreserv.repository.exception.SearchException;
import com.solviza.coreserv.repository.exception.SecurityException;
import com.solviza.coreserv.repository.model.ApplicationProfile;
import com.solviza.coreserv.repository.model.Issue;
import com.solviza.coreserv.repository.model.Jumplet;
import com.solviza.coreserv.repository.model.JumpletContainer;
import com.solviza.coreserv.repository.model.JumpletData;
import com.solviza.coreserv.repository.model.JumpletRevisions;
import com.solviza.coreserv.repository.model.Revision;
import com.solviza.coreserv.repository.search.SearchCriteria;
import com.solviza.coreserv.repository.search.SearchResults;

import org.acegisecurity.annotation.Secured;

/**
 * Repository operations. <br>
 * <br>
 * The operations check the user privileges whether he/she can perform the action or not.
 */
public interface JumpRepositoryService {

    /**
     * This operation returns a jumplet container.
     */
    @Secured({"PERMISSION_VIEW_ORGANIZATION_ENTITY", "PERMISSION_VIEW_PUBLIC_ENTITY", "PERMISSION_VIEW_ANY_ENTITY"})
    JumpletContainer getJumpletContainer(String jumpletId, int revisionOffset, int revisionCount) throws SearchException, InvalidItemIdException, SecurityException, InternalException;

    /**
     * Checkin is the operation corresponding to the creation of a new jumplet revision.<br>
     * <br>
     * If no older revisions exist, then the data should be specified, so addCommit is used.
     * <br>
     * <br>
     * Add a comment when you add a revision.
     */
    @Secured({"PERMISSION_PERFORM_CREATE_ORGANIZATION_ENTITY", "PERMISSION_PERFORM_CREATE_PUBLIC_ENTITY", "PERMISSION_PERFORM_CREATE_ANY_ENTITY"})
    String checkinAddCommit(Jumplet jumplet, byte[] jumpletBinaryData, String comment) throws NullItemException, EmptyFieldException, InvalidItemIdException, InvalidOperationException, SecurityException, InternalException, ClassNotFoundException, InstantiationException;

    /**
     * Checkin is the operation corresponding to the creation of a new jumplet revision.<br>
     * <br>
     * If some earlier revisions exists then, this method is preferred.<br>
     * <br>
     * Add a comment when you add a revision. Latest revision id of the jumplet must also be provided.
     */
    @Secured({"PERMISSION_PERFORM_UPDATE_ORGANIZATION_ENTITY", "PERMISSION_PERFORM_UPDATE_PUBLIC_ENTITY", "PERMISSION_PERFORM_UPDATE_ANY_ENTITY"})
    String checkinCommit(Jumplet jumplet, byte[] jumpletBinaryData, String comment, String revisionId) throws NullItemException, EmptyFieldException, InvalidItemIdException, InvalidOperationException, SecurityException, RevisionConflictException, InternalException;

    /**
     * It creates a branch for a jumplet.
     * Add a comment when you add a revision.
     */
    @Secured({"PERMISSION_PERFORM_CREATE_ORGANIZATION_ENTITY", "PERMISSION_PERFORM_CREATE_PUBLIC_ENTITY", "PERMISSION_PERFORM_CREATE_ANY_ENTITY"})
    String checkinBranch(Jumplet jumplet, byte[] jumpletBinaryData, String comment) throws NullItemException, EmptyFieldException, InvalidItemIdException, InvalidOperationException, SecurityException, InternalException, ClassNotFoundException, InstantiationException;

    /**
     * Checkin is the operation corresponding to the creation of a new jumplet revision.<br>
     * <br>
     * If no older revisions exist, then the data should be specified, so addCommit is used.
     * <br>
     * <br>
     * Add a comment when you add a revision.
     */
    @Secured({"PERMISSION_PERFORM_CREATE_ORGANIZATION_ENTITY", "PERMISSION_PERFORM_CREATE_PUBLIC_ENTITY", "PERMISSION_PERFORM_CREATE_ANY_ENTITY"})
    JumpletRevisions[] checkinAddCommitReturningVersionHistory(Jumplet jumplet, byte[] jumpletBinaryData, String comment) throws NullItemException, EmptyFieldException, InvalidItemIdException, InvalidOperationException, SecurityException, InternalException, ClassNotFoundException, InstantiationException, SearchException;

    /**
     * Checkin is the operation corresponding to the creation of a new jumplet revision.<br>
     * <br>
     * If some earlier revisions exists then, this method is preferred.<br>
     * <br>
     * Add a comment when you add a revision. Latest revision id of the jumplet must also be provided.
     */
    @Secured({"PERMISSION_PERFORM_UPDATE_ORGANIZATION_ENTITY", "PERMISSION_PERFORM_UPDATE_PUBLIC_ENTITY", "PERMISSION_PERFORM_UPDATE_ANY_ENTITY"})
    JumpletRevisions[] checkinCommitReturningVersionHistory(Jumplet jumplet, byte[] jumpletBinaryData, String comment, String revisionId) throws NullItemException, EmptyFieldException, InvalidItemIdException, InvalidOperationException, SecurityException, InternalException, SearchException, RevisionConflictException;

    /**
     * It creates a branch for a jumplet.
     * Add a comment when you add a revision.
     */
    @Secured({"PERMISSION_PERFORM_CREATE_ORGANIZATION_ENTITY", "PERMISSION_PERFORM_CREATE_PUBLIC_ENTITY", "PERMISSION_PERFORM_CREATE_ANY_ENTITY"})
    JumpletRevisions[] checkinBranchReturningVersionHistory(Jumplet jumplet, byte[] jumpletBinaryData, String comment) throws NullItemException, EmptyFieldException, InvalidItemIdException, InvalidOperationException, SecurityException, InternalException, ClassNotFoundException, InstantiationException, SearchException;

    /**
     * Fetches the jumplet information from the repository.
     */
    @Secured({"PERMISSION_VIEW_ORGANIZATION_ENTITY", "PERMISSION_VIEW_PUBLIC_ENTITY", "PERMISSION_VIEW_ANY_ENTITY"})
    Jumplet[] getJumplets(String[] jumpletIds, String[] issueIds, String chirpRepositoryId) throws InvalidItemIdException, InternalException;

    /**
     * Fetches the data of a jumplet from the repository.
     */
    @Secured({"PERMISSION_VIEW_ORGANIZATION_ENTITY", "PERMISSION_VIEW_PUBLIC_ENTITY", "PERMISSION_VIEW_ANY_ENTITY"})
    JumpletData getJumpletData(String jumpletId) throws InvalidItemIdException, SecurityException, InternalException;

    /**
     * This operation returns a given revision of the jumplet from the repository.
     */
    @Secured({"PERMISSION_VIEW_ORGANIZATION_ENTITY", "PERMISSION_VIEW_PUBLIC_ENTITY", "PERMISSION_VIEW_ANY_ENTITY"})
    Jumplet getJumpletFromRevision(String jumpletId, String revisionName) throws InvalidItemIdException, SecurityException, InternalException;

    /**
     * This operation returns a user data object for a jumplet from a given revision.
     */
    @Secured({"PERMISSION_VIEW_ORGANIZATION_ENTITY", "PERMISSION_VIEW_PUBLIC_ENTITY", "PERMISSION_VIEW_ANY_ENTITY"})
    JumpletData getJumpletDataFromRevision(String jumpletId, String revisionName) throws InvalidItemIdException, SecurityException, InternalException;

    /**
     * This operation returns a jumplet's user data of a specified version.
     */
    @Secured({"PERMISSION_VIEW_ORGANIZATION_ENTITY", "PERMISSION_VIEW_PUBLIC_ENTITY", "PERMISSION_VIEW_ANY_ENTITY"})
    JumpletData getJumpletDataFromRevision(String jumpletId, int version) throws InvalidItemIdException, SecurityException, InternalException;

    /**
     * Fetch the jumplet revision information from the repository.
     */
    @Secured({"PERMISSION_VIEW_ORGANIZATION_ENTITY", "PERMISSION_VIEW_PUBLIC_ENTITY", "PERMISSION_VIEW_ANY_ENTITY"})
    Revision[] getJumpletRevisionHistory(String jumpletId) throws InvalidItemIdException, SecurityException, InternalException;

    /**
     * This operation returns the latest revision name of a jumplet.
     */
    @Secured({"PERMISSION_VIEW_ORGANIZATION_ENTITY", "PERMISSION_VIEW_PUBLIC_ENTITY", "PERMISSION_VIEW_ANY_ENTITY"})
    String getLatestRevisionName(String jumpletId) throws InvalidItemIdException, SecurityException, InternalException;

    /**
     * This operation returns the latest revision name of a jumplet.
     * @param itemType check this item type
     * @param itemId check this item id
     * @return latest revision name
     * @throws InvalidItemIdException invalid id exception
     * @throws SecurityException security exception
     * @throws InternalException internal exception
     */
    @Secured({"PERMISSION_VIEW_ORGANIZATION_ENTITY", "PERMISSION_VIEW_PUBLIC_ENTITY", "PERMISSION_VIEW_ANY_ENTITY"})
    String getLatestRevisionNameByItemId(int itemType, String itemId) throws InvalidItemIdException, SecurityException, InternalException, SearchException;

    /**
     * This operation returns the version history of a jumplet.
     */
    @Secured({"PERMISSION_VIEW_ORGANIZATION_ENTITY", "PERMISSION_VIEW_PUBLIC_ENTITY", "PERMISSION_VIEW_ANY_ENTITY"})
    Jumplet[] getJumpletVersionHistory(String revisionName) throws InvalidItemIdException, SecurityException, InternalException, SearchException;

    /**
     * This operation returns the latest revision number of a jumplet.
     */
    @Secured({"PERMISSION_VIEW_ORGANIZATION_ENTITY", "PERMISSION_VIEW_PUBLIC_ENTITY", "PERMISSION_VIEW_ANY_ENTITY"})
    int getJumpletLatestVersion(String jumpletId) throws SearchException, InternalException, InvalidItemIdException;

    /**
     * This operation lists jumplets based on the build properties and the repository id.
     */
    @Secured({"PERMISSION_VIEW_ORGANIZATION_ENTITY", "PERMISSION_VIEW_PUBLIC_ENTITY", "PERMISSION_VIEW_ANY_ENTITY"})
    Jumplet[] listJumplets(String[] buildProps, String repositoryId) throws InternalException;

    /**
     * This operation lists jumplet ids based on the build properties and the repository id.
     */
    @Secured({"PERMISSION_VIEW_ORGANIZATION_ENTITY", "PERMISSION_VIEW_PUBLIC_ENTITY", "PERMISSION_VIEW_ANY_ENTITY"})
    String[] listJumpletIds(String[] buildProps, String repositoryId) throws InternalException;

    /**
     * Rates a jumplet in the repository.
     */
    @Secured({"PERMISSION_PERFORM_UPDATE_ORGANIZATION_ENTITY", "PERMISSION_PERFORM_UPDATE_PUBLIC_ENTITY", "PERMISSION_PERFORM_UPDATE_ANY_ENTITY"})
    double rankJumplet(String jumpletId, int rate) throws InvalidItemIdException, SecurityException, InvalidOperationException, InternalException;

    /**
     * Attaches selected issues to a jumplet.
     */
    @Secured({"PERMISSION_PERFORM_UPDATE_ORGANIZATION_ENTITY", "PERMISSION_PERFORM_UPDATE_PUBLIC_ENTITY", "PERMISSION_PERFORM_UPDATE_ANY_ENTITY"})
    void attachIssuesToJumplet(String jumpletId, String[] issueIds) throws InvalidItemIdException, SecurityException, InternalException;

    /**
     * Detaches selected issues from a jumplet.
     */
    @Secured({"PERMISSION_PERFORM_UPDATE_ORGANIZATION_ENTITY", "PERMISSION_PERFORM_UPDATE_PUBLIC_ENTITY", "PERMISSION_PERFORM_UPDATE_ANY_ENTITY"})
    void detachIssuesFromJumplet(String jumpletId, String[] issueIds) throws InvalidItemIdException, SecurityException, InternalException;

    /**
     * Adds an issue to the repository.
     *
     * @param issue Issue to add to the repository.
     * @return The reported issue's id in the repository.
     */
    @Secured({"PERMISSION_PERFORM_CREATE_ORGANIZATION_ENTITY", "PERMISSION_PERFORM_CREATE_PUBLIC_ENTITY", "PERMISSION_PERFORM_CREATE_ANY_ENTITY"})
    String reportIssue(Issue issue) throws NullItemException, EmptyFieldException, SecurityException, InternalException;

    /**
     * Updates an existing issue in the repository.
     *
     * @param issue Issue to update in the repository.
     * @return The updated issue's id in the repository.
     */
    @Secured({"PERMISSION_PERFORM_UPDATE_ORGANIZATION_ENTITY", "PERMISSION_PERFORM_UPDATE_PUBLIC_ENTITY", "PERMISSION_PERFORM_UPDATE_ANY_ENTITY"})
    String updateIssue(Issue issue) throws NullItemException, EmptyFieldException, InvalidItemIdException, SecurityException, InternalException;

    /**
     * This method returns the list of issues specified by their ids.
     */
    @Secured({"PERMISSION_VIEW_ORGANIZATION_ENTITY", "PERMISSION_VIEW_PUBLIC_ENTITY", "PERMISSION_VIEW_ANY_ENTITY"})
    Issue[] getIssues(String[] issueIds, String[] jumpletIds, String repositoryId) throws InvalidItemIdException, InternalException;

    /**
     * Lists issues based on the build properties and the repository id.
     */
    @Secured({"PERMISSION_VIEW_ORGANIZATION_ENTITY", "PERMISSION_VIEW_PUBLIC_ENTITY", "PERMISSION_VIEW_ANY_ENTITY"})
    Issue[] listIssues(String[] buildProps, String repositoryId) throws InternalException;

    /**
     * Lists issue ids based on the build properties and the repository id.
     */
    @Secured({"PERMISSION_VIEW_ORGANIZATION_ENTITY", "PERMISSION_VIEW_PUBLIC_ENTITY", "PERMISSION_VIEW_ANY_ENTITY"})
    String[] listIssueIds(String[] buildProps, String repositoryId) throws InternalException;

    /**
     * Rates an issue in the repository.
     */
    @Secured({"PERMISSION_PERFORM_UPDATE_ORGANIZATION_ENTITY", "PERMISSION_PERFORM_UPDATE_PUBLIC_ENTITY", "PERMISSION_PERFORM_UPDATE_ANY_ENTITY"})
    double rankIssue(String issueId, int rate) throws InvalidItemIdException, SecurityException, InvalidOperationException, InternalException;

    /**
     * Returns the unique repository id of an item.
     */
    @Secured({"PERMISSION_VIEW_ORGANIZATION_ENTITY", "PERMISSION_VIEW_PUBLIC_ENTITY", "PERMISSION_VIEW_ANY_ENTITY"})
    String getItemRepositoryId(int itemType, String properties) throws SearchException, InternalException;

    /**
     * This operation searches the issues and jumplets repository according to the given search expression.
     */
    @Secured({"PERMISSION_VIEW_ORGANIZATION_ENTITY", "PERMISSION_VIEW_PUBLIC_ENTITY", "PERMISSION_VIEW_ANY_ENTITY"})
    SearchResults basicSearch(int offset, int limit, String searchExpression) throws SearchException, InternalException;

    /**
     * Searches the repository using the given search criteria.
     *
     * @param offset          pagination offset
     * @param limit           pagination limit
     * @param searchCriterias search criteria, each a key and a search expression
     * @return SearchResults object
     * @throws SearchException   search exception
     * @throws InternalException internal exception
     */
    @Secured({"PERMISSION_VIEW_ORGANIZATION_ENTITY", "PERMISSION_VIEW_PUBLIC_ENTITY", "PERMISSION_VIEW_ANY_ENTITY"})
    SearchResults advancedSearch(int offset, int limit, SearchCriteria[] searchCriterias) throws SearchException, InternalException;

    /**
     * This operation searches and returns the jumplet of a specified issue.
     */
    @Secured({"PERMISSION_VIEW_ORGANIZATION_ENTITY", "PERMISSION_VIEW_PUBLIC_ENTITY", "PERMISSION_VIEW_ANY_ENTITY"})
    Jumplet[] searchJumpletByIssue(String issueId) throws InvalidItemIdException, InternalException;

    /**
     * This operation searches and returns the issues that are available for a plugin.
     *
     * @param profile    Application profile.
     */
    @Secured({"PERMISSION_VIEW_ORGANIZATION_ENTITY", "PERMISSION_VIEW_PUBLIC_ENTITY", "PERMISSION_VIEW_ANY_ENTITY"})
    Issue[] getPluginIssues(String namespaceUri, String minVersion, String maxVersion, ApplicationProfile profile) throws InternalException, SearchException;
}
