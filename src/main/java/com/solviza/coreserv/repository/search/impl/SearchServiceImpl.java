/*
 * Answers search requests against the issue and jumplet nodes. Full text and per-property searches
 * become jcr:contains predicates that search runs as one XPath query over both item roots, then
 * pages, splits into issues and jumplets, and profiles in score order. Plugin issue lookups read
 * all issue nodes and filter them in memory with the appliesTo checks, where a stored generic
 * device name acts as a wildcard.
 */
package com.solviza.coreserv.repository.search.impl;

import com.solviza.coreserv.repository.Constants;
import com.solviza.coreserv.repository.dao.JumpletDao;
import com.solviza.coreserv.repository.dao.RepositoryDao;
import com.solviza.coreserv.repository.exception.InternalException;
import com.solviza.coreserv.repository.exception.InvalidItemIdException;
import com.solviza.coreserv.repository.exception.SearchException;
import com.solviza.coreserv.repository.model.ApplicationProfile;
import com.solviza.coreserv.repository.model.DeviceProperty;
import com.solviza.coreserv.repository.model.Issue;
import com.solviza.coreserv.repository.model.JumpDeviceRelationship;
import com.solviza.coreserv.repository.model.JumpEntity;
import com.solviza.coreserv.repository.model.Jumplet;
import com.solviza.coreserv.repository.search.HitItemProfile;
import com.solviza.coreserv.repository.search.SearchCriteria;
import com.solviza.coreserv.repository.search.SearchResults;
import com.solviza.coreserv.repository.search.SearchService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.jcr.Node;
import javax.jcr.RepositoryException;
import javax.jcr.query.Query;
import javax.jcr.query.QueryResult;

import org.apache.jackrabbit.util.ISO9075;

/**
 * Searches issues and jumplets with XPath queries on the repository.
 */
public class SearchServiceImpl implements SearchService {

    /**
     * A stored device name in this list matches any wanted value in matches.
     */
    private static final List<String> GENERIC_NAMES = Arrays.asList(JumpDeviceRelationship.GENERIC_MANUFACTURER, JumpDeviceRelationship.GENERIC_MODEL,
            JumpDeviceRelationship.GENERIC_J2ME_POLISH_MANUFACTURER, JumpDeviceRelationship.GENERIC_J2ME_POLISH_MODEL);

    private RepositoryDao _repositoryDao;
    private JumpletDao _jumpletDao;

    /**
     * @param repositoryDao - the repository base
     * @param jumpletDao - jumplet storage and revisions
     */
    public SearchServiceImpl(RepositoryDao repositoryDao, JumpletDao jumpletDao) {
        _repositoryDao = repositoryDao;
        _jumpletDao = jumpletDao;
    }

    public String getItemRepositoryId(int itemType, String itemId) throws SearchException, InternalException {
        String[] properties = {itemId};
        // Any itemType other than ITEMTYPE_ISSUE is treated as a jumplet.
        List<Node> nodes = _repositoryDao.query(itemType == Constants.ITEMTYPE_ISSUE ? Constants.JUMPREPO_ISSUE_PATH : Constants.JUMPREPO_JUMPLET_PATH);
        // itemId is the single element of the properties argument; the first item returned
        // supplies the repository id, and an empty result raises REPOIDNOTEXIST.
        List<? extends JumpEntity> items = itemType == Constants.ITEMTYPE_ISSUE ? _repositoryDao.readIssues(nodes, properties, null) : _jumpletDao.readJumplets(nodes, properties, null);
        if (items.isEmpty()) {
            throw new SearchException(Constants.REPOIDNOTEXIST_CODE, Constants.REPOIDNOTEXIST_MSG + ": " + itemId);
        }
        return items.get(0).getRepositoryId();
    }

    public SearchResults basicSearch(int offset, int limit, String searchExpression) throws SearchException, InternalException {
        checkExpression(searchExpression);
        // Full text over the whole node; the expression is escaped before being quoted into the
        // predicate.
        return search(offset, limit, "jcr:contains(., '" + RepositoryDao.escape(searchExpression) + "')");
    }

    public SearchResults advancedSearch(int offset, int limit, SearchCriteria[] searchCriterias) throws SearchException, InternalException {
        StringBuilder predicate = new StringBuilder();
        for (int i = 0; searchCriterias != null && i < searchCriterias.length; i++) {
            checkExpression(searchCriterias[i].getSearchExpression());
            // Each criterion becomes a jcr:contains on one property in the repository namespace,
            // its key ISO9075-encoded to be a valid XPath name, joined with and; e.g. keys title
            // and synopsis give two jcr:contains terms on namespace, separator and title, then on
            // namespace, separator and synopsis.
            predicate.append(i == 0 ? "" : " and ").append("jcr:contains(@").append(Constants.JUMPREPO_NAMESPACE).append(Constants.SEPARATOR)
                    .append(ISO9075.encode(searchCriterias[i].getKey())).append(", '").append(RepositoryDao.escape(searchCriterias[i].getSearchExpression())).append("')");
        }
        // A null or empty criteria array leaves the predicate empty, which this check rejects.
        checkExpression(predicate.toString());
        return search(offset, limit, predicate.toString());
    }

    public Issue[] searchPluginIssues(String nsUri, JumpDeviceRelationship jumpDeviceRelationship, DeviceProperty[] jumpDeviceProperties,
            DeviceProperty[] targetDeviceProperties, ApplicationProfile appProfile) throws InternalException {
        List<Issue> issues = new ArrayList<Issue>();
        for (Issue issue : _repositoryDao.readIssues(_repositoryDao.query(Constants.JUMPREPO_ISSUE_PATH), null, null)) {
            // A null nsUri matches no issue; the issue must be a plugin with that namespace URI,
            // and both the device pair and the application profile must apply.
            if (issue.isJumpPlugin() && nsUri != null && nsUri.equals(issue.getPluginNamespaceUri()) && appliesTo(issue, jumpDeviceRelationship) && appliesTo(issue, appProfile)) {
                issues.add(issue);
            }
        }
        return issues.toArray(new Issue[0]);
    }

    public Jumplet[] searchJumpletByIssue(String issueId) throws InvalidItemIdException, InternalException {
        return searchJumpletByIssue(new String[] {issueId});
    }

    public Jumplet[] searchJumpletByIssue(String[] issueIds) throws InvalidItemIdException, InternalException {
        Map<String, Node> nodes = new LinkedHashMap<String, Node>();
        try {
            for (String issueId : issueIds) {
                // The node is unused; the call checks each issue id before its jumplets are looked
                // up.
                _repositoryDao.getItemNode(issueId, Constants.ITEMTYPE_ISSUE);
                for (Node node : _jumpletDao.getAttachedJumplets(issueId)) {
                    // Keyed by node identifier, so a jumplet attached to several given issues is
                    // read once, in first-seen order.
                    nodes.put(node.getIdentifier(), node);
                }
            }
        } catch (RepositoryException e) {
            throw RepositoryDao.internal(e);
        }
        return _jumpletDao.readJumplets(nodes.values(), null, null).toArray(new Jumplet[0]);
    }

    public QueryResult repoSearch(String searchExpression) throws RepositoryException {
        return _repositoryDao.getSession().getWorkspace().getQueryManager().createQuery(searchExpression, Query.XPATH).execute();
    }

    public Issue[] getPluginIssues(String param, String paramName, String pluginVersion, ApplicationProfile appProfile) throws InternalException {
        List<Issue> issues = new ArrayList<Issue>();
        for (Issue issue : _repositoryDao.readIssues(_repositoryDao.query(Constants.JUMPREPO_ISSUE_PATH), null, null)) {
            // A null pluginVersion accepts any version.
            if (issue.isJumpPlugin() && RepositoryDao.holds(issue, paramName, param) && (pluginVersion == null || pluginVersion.equals(issue.getPluginVersion()))
                    && appliesTo(issue, appProfile)) {
                issues.add(issue);
            }
        }
        return issues.toArray(new Issue[0]);
    }

    private SearchResults search(int offset, int limit, String predicate) throws InternalException {
        String repoPath = Constants.JUMPREPO_ISSUE_ROOT_PATH.substring(0, Constants.JUMPREPO_ISSUE_ROOT_PATH.lastIndexOf(Constants.SLASH));
        // Matches nodes two levels below the parent of the issue root, so items under every item
        // root, best score first.
        List<Node> nodes = _repositoryDao.query(repoPath + "/*/*[" + predicate + "] order by @jcr:score descending");
        List<Node> issueNodes = new ArrayList<Node>();
        List<Node> jumpletNodes = new ArrayList<Node>();
        List<HitItemProfile> profiles = new ArrayList<HitItemProfile>();
        try {
            // Paging runs over the whole result, starting at offset (at least 0) and stopping
            // after limit hits; e.g. offset 10, limit 5 and 12 nodes keep indexes 10 and 11.
            for (int i = Math.max(offset, 0); i < nodes.size() && i - offset < limit; i++) {
                Node node = nodes.get(i);
                boolean issue = node.getName().equals(Constants.JUMPREPO_ISSUE);
                (issue ? issueNodes : jumpletNodes).add(node);
                // Ranking and vote count default to 0 when the property is absent; profiles keep
                // score order across both types, while issues and jumplets go to separate arrays.
                profiles.add(new HitItemProfile(node.getIdentifier(), issue ? Constants.ITEMTYPE_ISSUE : Constants.ITEMTYPE_JUMPLET,
                        node.hasProperty(Constants.JUMPREPO_ISSUE_RANKING) ? node.getProperty(Constants.JUMPREPO_ISSUE_RANKING).getDouble() : 0,
                        node.hasProperty(Constants.JUMPREPO_ISSUE_TOTALVOTES) ? node.getProperty(Constants.JUMPREPO_ISSUE_TOTALVOTES).getLong() : 0));
            }
        } catch (RepositoryException e) {
            throw RepositoryDao.internal(e);
        }
        return new SearchResults(_repositoryDao.readIssues(issueNodes, null, null).toArray(new Issue[0]),
                _jumpletDao.readJumplets(jumpletNodes, null, null).toArray(new Jumplet[0]), profiles.toArray(new HitItemProfile[0]));
    }

    private static void checkExpression(String searchExpression) throws SearchException {
        // Null, empty and whitespace-only expressions are rejected.
        if (searchExpression == null || searchExpression.trim().length() == 0) {
            throw new SearchException(Constants.EMPTYSEARCHEXPRESSION_CODE, Constants.EMPTYSEARCHEXPRESSION_MSG);
        }
    }

    private static boolean appliesTo(Issue issue, ApplicationProfile appProfile) {
        // An issue not tied to an application applies to any profile; otherwise a profile with an
        // equal application name is needed.
        return !issue.isApplicationSpecific() || appProfile != null && issue.getApplicationName() != null && issue.getApplicationName().equals(appProfile.getApplicationName());
    }

    private static boolean appliesTo(Issue issue, JumpDeviceRelationship pair) {
        // An issue without device pairs applies to any pair, even null; a null pair matches no
        // issue that lists pairs.
        if (issue.getJumpDevices() == null || issue.getJumpDevices().length == 0) {
            return true;
        }
        for (JumpDeviceRelationship devices : issue.getJumpDevices()) {
            // All four names of one stored pair must match.
            if (pair != null && matches(devices.getReferenceManufacturer(), pair.getReferenceManufacturer()) && matches(devices.getReferenceModel(), pair.getReferenceModel())
                    && matches(devices.getTargetManufacturer(), pair.getTargetManufacturer()) && matches(devices.getTargetModel(), pair.getTargetModel())) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(String stored, String wanted) {
        // Otherwise a null stored name never matches.
        return GENERIC_NAMES.contains(stored) || stored != null && stored.equals(wanted);
    }
}
