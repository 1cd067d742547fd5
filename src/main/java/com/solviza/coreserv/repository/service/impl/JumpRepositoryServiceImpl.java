/*
 * Implements the jumplet and issue service by resolving each id to a repository node through
 * RepositoryDao, then handing that node to JumpletDao for jumplet content, versions and revisions,
 * or back to RepositoryDao for issue reads and writes. Every check-in call first validates the
 * jumplet and its binary data. It then creates a new item, commits onto an existing one after an
 * optimistic revision check, or creates one that carries another jumplet's latest revision as its
 * parent. The ReturningVersionHistory variants run a check-in and then walk the revision chain
 * from the resulting revision. Search calls pass straight to SearchService, and plugin issues are
 * filtered afterwards by a dotted numeric version range.
 */
package com.solviza.coreserv.repository.service.impl;

import com.solviza.coreserv.repository.Constants;
import com.solviza.coreserv.repository.dao.JumpletDao;
import com.solviza.coreserv.repository.dao.RepositoryDao;
import com.solviza.coreserv.repository.device.service.DeviceServiceHelper;
import com.solviza.coreserv.repository.device.service.DeviceServiceHelperData;
import com.solviza.coreserv.repository.exception.EmptyFieldException;
import com.solviza.coreserv.repository.exception.InternalException;
import com.solviza.coreserv.repository.exception.InvalidItemIdException;
import com.solviza.coreserv.repository.exception.InvalidOperationException;
import com.solviza.coreserv.repository.exception.NullItemException;
import com.solviza.coreserv.repository.exception.RevisionConflictException;
import com.solviza.coreserv.repository.exception.SearchException;
import com.solviza.coreserv.repository.model.ApplicationProfile;
import com.solviza.coreserv.repository.model.Issue;
import com.solviza.coreserv.repository.model.JumpEntity;
import com.solviza.coreserv.repository.model.Jumplet;
import com.solviza.coreserv.repository.model.JumpletContainer;
import com.solviza.coreserv.repository.model.JumpletData;
import com.solviza.coreserv.repository.model.JumpletRevisions;
import com.solviza.coreserv.repository.model.Revision;
import com.solviza.coreserv.repository.search.SearchCriteria;
import com.solviza.coreserv.repository.search.SearchResults;
import com.solviza.coreserv.repository.search.SearchService;
import com.solviza.coreserv.repository.service.JumpRepositoryService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.jcr.Node;
import javax.jcr.RepositoryException;
import javax.jcr.version.Version;

/**
 * Serves issues and jumplets: issues are stored through the repository base, jumplets and their
 * revisions through JumpletDao.
 */
public class JumpRepositoryServiceImpl implements JumpRepositoryService {

    /**
     * Set once in the constructor and never reassigned; the class holds no other instance state,
     * so calls share only what these collaborators hold.
     */
    private RepositoryDao _repositoryDao;
    private JumpletDao _jumpletDao;
    private SearchService _searchService;
    private DeviceServiceHelper _deviceServiceHelper;

    /**
     * @param repositoryDao - the repository base
     * @param jumpletDao - jumplet storage and revisions
     * @param searchService - the search operations
     * @param deviceServiceHelper - device information for the plugin issues
     */
    public JumpRepositoryServiceImpl(RepositoryDao repositoryDao, JumpletDao jumpletDao, SearchService searchService, DeviceServiceHelper deviceServiceHelper) {
        _repositoryDao = repositoryDao;
        _jumpletDao = jumpletDao;
        _searchService = searchService;
        _deviceServiceHelper = deviceServiceHelper;
    }

    /**
     * Builds a container from the node's current jumplet, its data and its full revision list,
     * plus one page of older versions taken from the node's version list.
     */
    public JumpletContainer getJumpletContainer(String jumpletId, int revisionOffset, int revisionCount) throws InvalidItemIdException, InternalException {
        Node node = _repositoryDao.getItemNode(jumpletId, Constants.ITEMTYPE_JUMPLET);
        List<Version> versions = _jumpletDao.getVersions(node);
        JumpletContainer container = new JumpletContainer();
        container.setRepositoryId(jumpletId);
        container.setJumpletData(_jumpletDao.getData(node, null));
        // The current jumplet is read with a null version and paired with every revision of the
        // node, whereas each paged entry below gets only its own single revision.
        container.setCurrentJumplet(new JumpletRevisions(_jumpletDao.read(node, null), _jumpletDao.getRevisions(node)));
        List<JumpletRevisions> versionJumplets = new ArrayList<JumpletRevisions>();
        // The page covers indexes from max(offset, 0) up to, but excluding, offset + count, capped
        // at the version count; the sum is widened to long so a large count cannot overflow int.
        // With 4 versions, offset 2 and count 3 give indexes 2 and 3, offset -1 and count 3 give 0
        // and 1, and a count of zero or less gives an empty page.
        for (int i = Math.max(revisionOffset, 0); i < versions.size() && i < (long) revisionOffset + revisionCount; i++) {
            versionJumplets.add(new JumpletRevisions(_jumpletDao.read(node, versions.get(i)), new Revision[] {_jumpletDao.getRevision(versions.get(i))}));
        }
        container.setVersionJumplets(versionJumplets);
        return container;
    }

    /**
     * Validates the input, then creates a new item with no parent revision and returns the new
     * node's identifier; a RepositoryException is rethrown as InternalException through
     * RepositoryDao.internal.
     */
    public String checkinAddCommit(Jumplet jumplet, byte[] jumpletBinaryData, String comment) throws NullItemException, EmptyFieldException, InternalException {
        checkJumplet(jumplet, jumpletBinaryData);
        try {
            return _jumpletDao.create(jumplet, jumpletBinaryData, comment, null).getIdentifier();
        } catch (RepositoryException e) {
            throw RepositoryDao.internal(e);
        }
    }

    /**
     * Commits onto an existing jumplet only when the caller's revisionId equals the node's latest
     * revision name, which rejects a commit made from a stale copy. Objects.equals lets a null
     * revisionId match only a null latest name. On a mismatch the conflict exception carries the
     * current number of versions; on success the name of the newly committed version is returned.
     */
    public String checkinCommit(Jumplet jumplet, byte[] jumpletBinaryData, String comment, String revisionId) throws NullItemException, EmptyFieldException, InvalidItemIdException, RevisionConflictException, InternalException {
        checkJumplet(jumplet, jumpletBinaryData);
        Node node = _repositoryDao.getItemNode(jumplet.getRepositoryId(), Constants.ITEMTYPE_JUMPLET);
        if (!Objects.equals(revisionId, _jumpletDao.getLatestRevisionName(node))) {
            throw new RevisionConflictException(Constants.CONFLICTDETECTED_MSG, _jumpletDao.getVersions(node).size());
        }
        return JumpletDao.getName(_jumpletDao.commit(node, jumplet, jumpletBinaryData, comment));
    }

    /**
     * Creates a new item and passes the latest revision name of the jumplet whose repository id
     * the input carries as the parent revision, then returns the new node's identifier. Validation
     * runs before that lookup, so null, titleless or data-less input fails without touching the
     * repository.
     */
    public String checkinBranch(Jumplet jumplet, byte[] jumpletBinaryData, String comment) throws NullItemException, EmptyFieldException, InvalidItemIdException, InternalException {
        checkJumplet(jumplet, jumpletBinaryData);
        String parentRevision = _jumpletDao.getLatestRevisionName(jumplet.getRepositoryId());
        try {
            return _jumpletDao.create(jumplet, jumpletBinaryData, comment, parentRevision).getIdentifier();
        } catch (RepositoryException e) {
            throw RepositoryDao.internal(e);
        }
    }

    /**
     * checkinAddCommit returns a node identifier, not a revision name, so the new item's latest
     * revision name is looked up before its history is read.
     */
    public JumpletRevisions[] checkinAddCommitReturningVersionHistory(Jumplet jumplet, byte[] jumpletBinaryData, String comment) throws NullItemException, EmptyFieldException, InvalidItemIdException, InternalException {
        return getVersionHistory(_jumpletDao.getLatestRevisionName(checkinAddCommit(jumplet, jumpletBinaryData, comment)));
    }

    /**
     * checkinCommit already returns the committed revision name, so it feeds the history lookup
     * directly; a revision conflict propagates before any history is read.
     */
    public JumpletRevisions[] checkinCommitReturningVersionHistory(Jumplet jumplet, byte[] jumpletBinaryData, String comment, String revisionId) throws NullItemException, EmptyFieldException, InvalidItemIdException, InternalException, RevisionConflictException {
        return getVersionHistory(checkinCommit(jumplet, jumpletBinaryData, comment, revisionId));
    }

    /**
     * As in the add variant, the identifier returned by checkinBranch is turned into its latest
     * revision name before the history is read.
     */
    public JumpletRevisions[] checkinBranchReturningVersionHistory(Jumplet jumplet, byte[] jumpletBinaryData, String comment) throws NullItemException, EmptyFieldException, InvalidItemIdException, InternalException {
        return getVersionHistory(_jumpletDao.getLatestRevisionName(checkinBranch(jumplet, jumpletBinaryData, comment)));
    }

    /**
     * Collects the jumplets requested by id and those attached to each given issue, keyed by node
     * identifier in a LinkedHashMap. A jumplet reached twice is therefore read once, in order of
     * first appearance: direct ids first, then issue by issue. Null id arrays count as empty. For
     * example, ids [A] plus an issue attached to [B, A] read A, then B.
     */
    public Jumplet[] getJumplets(String[] jumpletIds, String[] issueIds, String chirpRepositoryId) throws InvalidItemIdException, InternalException {
        Map<String, Node> nodes = new LinkedHashMap<String, Node>();
        try {
            for (String jumpletId : nonNull(jumpletIds)) {
                Node node = _repositoryDao.getItemNode(jumpletId, Constants.ITEMTYPE_JUMPLET);
                nodes.put(node.getIdentifier(), node);
            }
            for (String issueId : nonNull(issueIds)) {
                // The returned node is unused; the call looks the id up as an issue item before
                // that issue's attached jumplets are fetched.
                _repositoryDao.getItemNode(issueId, Constants.ITEMTYPE_ISSUE);
                for (Node node : _jumpletDao.getAttachedJumplets(issueId)) {
                    nodes.put(node.getIdentifier(), node);
                }
            }
        } catch (RepositoryException e) {
            throw RepositoryDao.internal(e);
        }
        // Every lookup finishes before any jumplet is read; readJumplets gets no build properties
        // and the chirp repository id as given.
        return _jumpletDao.readJumplets(nodes.values(), null, chirpRepositoryId).toArray(new Jumplet[0]);
    }

    public JumpletData getJumpletData(String jumpletId) throws InvalidItemIdException, InternalException {
        return _jumpletDao.getData(_repositoryDao.getItemNode(jumpletId, Constants.ITEMTYPE_JUMPLET), null);
    }

    public Jumplet getJumpletFromRevision(String jumpletId, String revisionName) throws InvalidItemIdException, InternalException {
        Node node = _repositoryDao.getItemNode(jumpletId, Constants.ITEMTYPE_JUMPLET);
        return _jumpletDao.read(node, _jumpletDao.getVersion(node, revisionName));
    }

    public JumpletData getJumpletDataFromRevision(String jumpletId, String revisionName) throws InvalidItemIdException, InternalException {
        Node node = _repositoryDao.getItemNode(jumpletId, Constants.ITEMTYPE_JUMPLET);
        return _jumpletDao.getData(node, _jumpletDao.getVersion(node, revisionName));
    }

    /**
     * Overload that selects the version by number instead of by revision name; the admin test
     * reads version 1 as the data of the first commit.
     */
    public JumpletData getJumpletDataFromRevision(String jumpletId, int version) throws InvalidItemIdException, InternalException {
        Node node = _repositoryDao.getItemNode(jumpletId, Constants.ITEMTYPE_JUMPLET);
        return _jumpletDao.getData(node, _jumpletDao.getVersion(node, version));
    }

    public Revision[] getJumpletRevisionHistory(String jumpletId) throws InvalidItemIdException, InternalException {
        return _jumpletDao.getRevisions(_repositoryDao.getItemNode(jumpletId, Constants.ITEMTYPE_JUMPLET));
    }

    public String getLatestRevisionName(String jumpletId) throws InvalidItemIdException, InternalException {
        return _jumpletDao.getLatestRevisionName(jumpletId);
    }

    /**
     * Resolves the repository id from search properties for the given item type, then returns the
     * latest revision of that node; the node is fetched with the caller's item type rather than
     * one fixed to jumplets.
     */
    public String getLatestRevisionNameByItemId(int itemType, String itemId) throws InvalidItemIdException, InternalException, SearchException {
        return _jumpletDao.getLatestRevisionName(_repositoryDao.getItemNode(_searchService.getItemRepositoryId(itemType, itemId), itemType));
    }

    /**
     * The revision name alone locates the version, with no node given, and each version in the
     * chain it yields is read as a jumplet in chain order.
     */
    public Jumplet[] getJumpletVersionHistory(String revisionName) throws InvalidItemIdException, InternalException {
        List<Jumplet> jumplets = new ArrayList<Jumplet>();
        for (Version version : _jumpletDao.getChain(_jumpletDao.getVersion(null, revisionName))) {
            jumplets.add(_jumpletDao.read(version));
        }
        return jumplets.toArray(new Jumplet[0]);
    }

    /**
     * The version count of the node serves as the latest version number; the admin test expects 1
     * for a freshly added jumplet.
     */
    public int getJumpletLatestVersion(String jumpletId) throws InternalException, InvalidItemIdException {
        return _jumpletDao.getVersions(_repositoryDao.getItemNode(jumpletId, Constants.ITEMTYPE_JUMPLET)).size();
    }

    public Jumplet[] listJumplets(String[] buildProps, String repositoryId) throws InternalException {
        // Reads every node found under the jumplet path; buildProps and repositoryId pass to
        // readJumplets unchanged.
        return _jumpletDao.readJumplets(_repositoryDao.query(Constants.JUMPREPO_JUMPLET_PATH), buildProps, repositoryId).toArray(new Jumplet[0]);
    }

    public String[] listJumpletIds(String[] buildProps, String repositoryId) throws InternalException {
        // Same query and read as listJumplets, reduced to repository ids in list order.
        return getIds(_jumpletDao.readJumplets(_repositoryDao.query(Constants.JUMPREPO_JUMPLET_PATH), buildProps, repositoryId));
    }

    public double rankJumplet(String jumpletId, int rate) throws InvalidItemIdException, InvalidOperationException, InternalException {
        return rank(jumpletId, Constants.ITEMTYPE_JUMPLET, rate);
    }

    public void attachIssuesToJumplet(String jumpletId, String[] issueIds) throws InvalidItemIdException, InternalException {
        // A null issue array becomes empty before it reaches JumpletDao; true attaches here and
        // false detaches below.
        _jumpletDao.setAttached(jumpletId, nonNull(issueIds), true);
    }

    public void detachIssuesFromJumplet(String jumpletId, String[] issueIds) throws InvalidItemIdException, InternalException {
        _jumpletDao.setAttached(jumpletId, nonNull(issueIds), false);
    }

    /**
     * Rejects a null issue or a blank title, fills in the current time when no creation date is
     * set (which changes the caller's object), writes the issue into a new issue node, and saves
     * the session so the node is stored before its identifier is returned.
     */
    public String reportIssue(Issue issue) throws NullItemException, EmptyFieldException, InternalException {
        checkItem(issue, Constants.NULLISSUE_CODE, Constants.NULLISSUE_MSG);
        if (issue.getCreationDate() == null) {
            issue.setCreationDate(new Date());
        }
        try {
            Node node = _repositoryDao.addItemNode(Constants.ITEMTYPE_ISSUE);
            _repositoryDao.write(issue, node);
            node.getSession().save();
            return node.getIdentifier();
        } catch (RepositoryException e) {
            throw RepositoryDao.internal(e);
        }
    }

    /**
     * Looks up the existing node from the issue's own repository id, overwrites its fields and
     * calls revise; the id returned is the one passed in, not one read back from the node.
     */
    public String updateIssue(Issue issue) throws NullItemException, EmptyFieldException, InvalidItemIdException, InternalException {
        checkItem(issue, Constants.NULLISSUE_CODE, Constants.NULLISSUE_MSG);
        Node node = _repositoryDao.getItemNode(issue.getRepositoryId(), Constants.ITEMTYPE_ISSUE);
        _repositoryDao.write(issue, node);
        try {
            _repositoryDao.revise(node);
        } catch (RepositoryException e) {
            throw RepositoryDao.internal(e);
        }
        return issue.getRepositoryId();
    }

    /**
     * Gathers the issue ids given directly, then the related issue ids of every named jumplet, in
     * a LinkedHashSet so a duplicate is read once and first-seen order holds. All nodes are looked
     * up before any issue is read, so a lookup that throws stops the call before the read. For
     * example, issues [X] and a jumplet related to [Y, X] read X, then Y.
     */
    public Issue[] getIssues(String[] issueIds, String[] jumpletIds, String repositoryId) throws InvalidItemIdException, InternalException {
        Set<String> ids = new LinkedHashSet<String>(Arrays.asList(nonNull(issueIds)));
        for (Jumplet jumplet : getJumplets(jumpletIds, null, null)) {
            ids.addAll(Arrays.asList(nonNull(jumplet.getRelatedIssueIds())));
        }
        List<Node> nodes = new ArrayList<Node>();
        for (String id : ids) {
            nodes.add(_repositoryDao.getItemNode(id, Constants.ITEMTYPE_ISSUE));
        }
        return _repositoryDao.readIssues(nodes, null, repositoryId).toArray(new Issue[0]);
    }

    public Issue[] listIssues(String[] buildProps, String repositoryId) throws InternalException {
        return _repositoryDao.readIssues(_repositoryDao.query(Constants.JUMPREPO_ISSUE_PATH), buildProps, repositoryId).toArray(new Issue[0]);
    }

    public String[] listIssueIds(String[] buildProps, String repositoryId) throws InternalException {
        return getIds(_repositoryDao.readIssues(_repositoryDao.query(Constants.JUMPREPO_ISSUE_PATH), buildProps, repositoryId));
    }

    public double rankIssue(String issueId, int rate) throws InvalidItemIdException, InvalidOperationException, InternalException {
        return rank(issueId, Constants.ITEMTYPE_ISSUE, rate);
    }

    public String getItemRepositoryId(int itemType, String properties) throws SearchException, InternalException {
        return _searchService.getItemRepositoryId(itemType, properties);
    }

    public SearchResults basicSearch(int offset, int limit, String searchExpression) throws SearchException, InternalException {
        return _searchService.basicSearch(offset, limit, searchExpression);
    }

    public SearchResults advancedSearch(int offset, int limit, SearchCriteria[] searchCriterias) throws SearchException, InternalException {
        return _searchService.advancedSearch(offset, limit, searchCriterias);
    }

    public Jumplet[] searchJumpletByIssue(String issueId) throws InvalidItemIdException, InternalException {
        return _searchService.searchJumpletByIssue(issueId);
    }

    /**
     * Fetches device information for the profile's reference and target devices, asks search for
     * the matching plugin issues, then keeps those whose plugin version lies in the inclusive
     * range from minVersion to maxVersion. A null bound leaves that side open. When a bound is
     * given, an issue whose version is null or not numeric is dropped instead of compared.
     */
    public Issue[] getPluginIssues(String namespaceUri, String minVersion, String maxVersion, ApplicationProfile profile) throws InternalException, SearchException {
        DeviceServiceHelperData devices = _deviceServiceHelper.fetchDeviceInformation(profile.getReferenceDeviceId(), profile.getTargetDeviceId());
        List<Issue> issues = new ArrayList<Issue>();
        try {
            for (Issue issue : _searchService.searchPluginIssues(namespaceUri, devices.getJumpDevices(), devices.getReferenceProperties(), devices.getTargetProperties(), profile)) {
                String version = issue.getPluginVersion();
                // isVersion runs before compareVersions, so a NumberFormatException here can only
                // come from a malformed bound, and it is rethrown as InternalException. Example:
                // with min 1.2, max 2 and version 1.10, the parts compare 1 = 1 and then 2 < 10,
                // and 1 < 2, so the issue is kept.
                if ((minVersion == null || isVersion(version) && compareVersions(minVersion, version) <= 0) && (maxVersion == null || isVersion(version) && compareVersions(version, maxVersion) <= 0)) {
                    issues.add(issue);
                }
            }
        } catch (NumberFormatException e) {
            throw RepositoryDao.internal(e);
        }
        return issues.toArray(new Issue[0]);
    }

    /**
     * Resolves the version by name alone, walks its chain and returns the revisions along it.
     */
    private JumpletRevisions[] getVersionHistory(String revisionName) throws InvalidItemIdException, InternalException {
        return _jumpletDao.getRevisions(_jumpletDao.getChain(_jumpletDao.getVersion(null, revisionName)));
    }

    /**
     * Keeps a running mean of all votes in two node properties and returns the new mean: the
     * stored mean times the vote count, plus the new rate, divided by the count plus one. Missing
     * properties count as zero, so the first vote sets the mean to the rate. For example, a mean
     * of 4.0 over 3 votes and a rate of 2 give (12 + 2) / 4 = 3.5 with 4 votes. Issues and
     * jumplets use the same property names.
     */
    private double rank(String id, int itemType, int rate) throws InvalidItemIdException, InvalidOperationException, InternalException {
        // Rates of zero or less are rejected before the node is looked up, so a rejected vote
        // changes nothing.
        if (rate <= 0) {
            throw new InvalidOperationException(Constants.INVALIDRANKVALUE_CODE, Constants.INVALIDRANKVALUE_MSG);
        }
        Node node = _repositoryDao.getItemNode(id, itemType);
        try {
            long votes = node.hasProperty(Constants.JUMPREPO_ISSUE_TOTALVOTES) ? node.getProperty(Constants.JUMPREPO_ISSUE_TOTALVOTES).getLong() : 0;
            double ranking = node.hasProperty(Constants.JUMPREPO_ISSUE_RANKING) ? node.getProperty(Constants.JUMPREPO_ISSUE_RANKING).getDouble() : 0;
            ranking = (ranking * votes + rate) / (votes + 1);
            node.setProperty(Constants.JUMPREPO_ISSUE_RANKING, ranking);
            node.setProperty(Constants.JUMPREPO_ISSUE_TOTALVOTES, votes + 1);
            // One session save stores the new mean and the incremented count together.
            node.getSession().save();
            return ranking;
        } catch (RepositoryException e) {
            throw RepositoryDao.internal(e);
        }
    }

    /**
     * A title that is null or only whitespace counts as empty; the null test comes first, so trim
     * never runs on a null title.
     */
    private static void checkItem(JumpEntity item, int nullCode, String nullMessage) throws NullItemException, EmptyFieldException {
        if (item == null) {
            throw new NullItemException(nullCode, nullMessage);
        }
        if (item.getTitle() == null || item.getTitle().trim().length() == 0) {
            throw new EmptyFieldException(Constants.EMPTYFIELD_CODE, Constants.EMPTYFIELD_MSG);
        }
    }

    /**
     * Applies the jumplet null codes to the item check, then rejects null or zero-length binary
     * data under its own code.
     */
    private static void checkJumplet(Jumplet jumplet, byte[] data) throws NullItemException, EmptyFieldException {
        checkItem(jumplet, Constants.NULLJUMPLET_CODE, Constants.NULLJUMPLET_MSG);
        if (data == null || data.length == 0) {
            throw new NullItemException(Constants.NULLJUMPLETDATA_CODE, Constants.NULLJUMPLETDATA_MSG);
        }
    }

    /**
     * Compares dot-separated numeric parts from left to right, trimming each part and treating a
     * missing trailing part as 0, so 1.2 equals 1.2.0 and 1.2 is below 1.10. A part that is not an
     * integer, including an empty one as in 1..2, throws NumberFormatException.
     */
    private static int compareVersions(String version, String other) {
        String[] parts = version.split("\\.");
        String[] otherParts = other.split("\\.");
        for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
            int difference = Integer.compare(i < parts.length ? Integer.parseInt(parts[i].trim()) : 0, i < otherParts.length ? Integer.parseInt(otherParts[i].trim()) : 0);
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    /**
     * Comparing a version with itself parses every part, so the result is true exactly when each
     * part is an integer; null gives false without any parsing.
     */
    private static boolean isVersion(String version) {
        try {
            return version != null && compareVersions(version, version) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Lets callers treat a null id array as empty; a non-null array is returned as it is.
     */
    private static String[] nonNull(String[] ids) {
        return ids == null ? new String[0] : ids;
    }

    private static String[] getIds(List<? extends JumpEntity> items) {
        String[] ids = new String[items.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = items.get(i).getRepositoryId();
        }
        return ids;
    }
}
