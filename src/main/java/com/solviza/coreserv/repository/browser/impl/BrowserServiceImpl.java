/*
 * Builds the browser tree and changes attachments and item fields in bulk. The tree reads every
 * issue and jumplet without filters and groups them per company into an organization node with
 * three containers: application issues, generic issues and orphaned jumplets. Attachment changes
 * check every id first, then call JumpletDao.setAttached once per jumplet and issue pair, and each
 * call saves. Batch changes run a search for all hits, keep the nodes of one item type and apply
 * field lists to them: either a plain write and save, or a new revision through JumpletDao.commit.
 */
package com.solviza.coreserv.repository.browser.impl;

import com.bralatro.application.dto.WireApplication;
import com.solviza.coreserv.repository.Constants;
import com.solviza.coreserv.repository.browser.IBrowserService;
import com.solviza.coreserv.repository.browser.RepoTreeNodeDTOFactory;
import com.solviza.coreserv.repository.browser.RepositoryBrowserConstants;
import com.solviza.coreserv.repository.dao.JumpletDao;
import com.solviza.coreserv.repository.dao.RepositoryDao;
import com.solviza.coreserv.repository.exception.InternalException;
import com.solviza.coreserv.repository.exception.InvalidItemIdException;
import com.solviza.coreserv.repository.exception.SearchException;
import com.solviza.coreserv.repository.exception.SecurityException;
import com.solviza.coreserv.repository.model.Issue;
import com.solviza.coreserv.repository.model.Jumplet;
import com.solviza.coreserv.repository.model.RepoTreeNodeDTO;
import com.solviza.coreserv.repository.search.HitItemProfile;
import com.solviza.coreserv.repository.search.SearchCriteria;
import com.solviza.coreserv.repository.search.SearchResults;
import com.solviza.coreserv.repository.search.SearchService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.jcr.Node;
import javax.jcr.RepositoryException;

/**
 * Repository browser: the tree of organizations, applications, issues and jumplets, attachment
 * from the issue's side and batch changes of the items that a search hits.
 */
public class BrowserServiceImpl implements IBrowserService {

	private RepositoryDao _repositoryDao;
	private JumpletDao _jumpletDao;
	private SearchService _searchService;
	/**
	 * Built in the constructor from the same JumpletDao.
	 */
	private RepoTreeNodeDTOFactory _nodeFactory;

	/**
	 * @param repositoryDao - the repository base
	 * @param jumpletDao - jumplet storage and revisions
	 * @param searchService - the search operations
	 */
	public BrowserServiceImpl(RepositoryDao repositoryDao, JumpletDao jumpletDao, SearchService searchService) {
		_repositoryDao = repositoryDao;
		_jumpletDao = jumpletDao;
		_searchService = searchService;
		_nodeFactory = new RepoTreeNodeDTOFactory(jumpletDao);
	}

	public RepoTreeNodeDTO[] getRepoTreeNodes() throws InternalException, InvalidItemIdException, SecurityException {
		// Null filters read every item. Companies are gathered in first-seen order, issues before
		// jumplets; a null company becomes an organization of its own, because Objects.equals
		// matches null to null.
		List<Issue> issues = _repositoryDao.readIssues(_repositoryDao.query(Constants.JUMPREPO_ISSUE_PATH), null, null);
		List<Jumplet> jumplets = _jumpletDao.readJumplets(_repositoryDao.query(Constants.JUMPREPO_JUMPLET_PATH), null, null);
		Set<String> companies = new LinkedHashSet<String>();
		for (Issue issue : issues) {
			companies.add(issue.getCompany());
		}
		for (Jumplet jumplet : jumplets) {
			companies.add(jumplet.getCompany());
		}
		List<RepoTreeNodeDTO> organizations = new ArrayList<RepoTreeNodeDTO>();
		for (String company : companies) {
			Map<String, List<RepoTreeNodeDTO>> applicationIssues = new LinkedHashMap<String, List<RepoTreeNodeDTO>>();
			// Applications that have an issue whose owner company is set and differs from this
			// organization.
			Set<WireApplication> sharedApplications = new HashSet<WireApplication>();
			List<RepoTreeNodeDTO> genericIssues = new ArrayList<RepoTreeNodeDTO>();
			for (Issue issue : issues) {
				if (!Objects.equals(company, issue.getCompany())) {
					continue;
				}
				RepoTreeNodeDTO issueNode = _nodeFactory.createIssueNodeDTO(issue);
				List<RepoTreeNodeDTO> jumpletNodes = new ArrayList<RepoTreeNodeDTO>();
				for (Jumplet jumplet : jumplets) {
					// The jumplet's company is not checked, so a jumplet of another company that
					// lists this issue still appears under it, and a jumplet that lists two issues
					// appears under both.
					if (Arrays.asList(jumplet.getRelatedIssueIds()).contains(issue.getRepositoryId())) {
						jumpletNodes.add(_nodeFactory.createJumpletNodeDTO(jumplet));
					}
				}
				issueNode.setChildrenNodes(jumpletNodes.toArray(new RepoTreeNodeDTO[0]));
				// Issues that are not application-specific go, with their jumplets, to the generic
				// container only.
				if (!issue.isApplicationSpecific()) {
					genericIssues.add(issueNode);
					continue;
				}
				// Issues are grouped by application name in first-seen order.
				if (!applicationIssues.containsKey(issue.getApplicationName())) {
					applicationIssues.put(issue.getApplicationName(), new ArrayList<RepoTreeNodeDTO>());
				}
				applicationIssues.get(issue.getApplicationName()).add(issueNode);
				if (issue.getOwnerCompany() != null && !issue.getOwnerCompany().equals(company)) {
					sharedApplications.add(new WireApplication(issue.getApplicationName(), issue.getApplicationName()));
				}
			}
			List<RepoTreeNodeDTO> applications = new ArrayList<RepoTreeNodeDTO>();
			for (Map.Entry<String, List<RepoTreeNodeDTO>> entry : applicationIssues.entrySet()) {
				RepoTreeNodeDTO application = _nodeFactory.createApplicationNodeDTO(new WireApplication(entry.getKey(), entry.getKey()), sharedApplications);
				application.setChildrenNodes(entry.getValue().toArray(new RepoTreeNodeDTO[0]));
				applications.add(application);
			}
			List<RepoTreeNodeDTO> orphanedJumplets = new ArrayList<RepoTreeNodeDTO>();
			for (Jumplet jumplet : jumplets) {
				// Orphaned means this company's jumplets that list no issue at all.
				if (Objects.equals(company, jumplet.getCompany()) && jumplet.getRelatedIssueIds().length == 0) {
					orphanedJumplets.add(_nodeFactory.createJumpletNodeDTO(jumplet));
				}
			}
			RepoTreeNodeDTO organization = _nodeFactory.createGenericNodeDTO(company, RepositoryBrowserConstants.NODE_TYPE_ORGANIZATION);
			// Every organization has these three containers in this order, even when they are
			// empty.
			organization.setChildrenNodes(new RepoTreeNodeDTO[] {
					createContainer(RepositoryBrowserConstants.APPLICATION_CONTAINER, RepositoryBrowserConstants.NODE_TYPE_APPLICATION_SPECIFIC, applications),
					createContainer(RepositoryBrowserConstants.GENERIC_CONTAINER, RepositoryBrowserConstants.NODE_TYPE_GENERIC, genericIssues),
					createContainer(RepositoryBrowserConstants.ORPHANED_CONTAINER, RepositoryBrowserConstants.NODE_TYPE_ORPHANED, orphanedJumplets)});
			organizations.add(organization);
		}
		return organizations.toArray(new RepoTreeNodeDTO[0]);
	}

	public void detachJumpletsFromIssues(Map<String, List<String>> jumpletIdsByIssueId) throws InvalidItemIdException, InternalException {
		for (Map.Entry<String, List<String>> entry : jumpletIdsByIssueId.entrySet()) {
			// Every pair is checked first, so an unknown id throws before any detach; a failure
			// later on still leaves the earlier detaches saved, since each setAttached saves.
			checkIds(entry.getKey(), entry.getValue());
		}
		for (Map.Entry<String, List<String>> entry : jumpletIdsByIssueId.entrySet()) {
			for (String jumpletId : entry.getValue()) {
				_jumpletDao.setAttached(jumpletId, new String[] {entry.getKey()}, false);
			}
		}
	}

	public void attachJumpletsToIssue(List<String> jumpletIds, String issueId) throws InvalidItemIdException, InternalException {
		checkIds(issueId, jumpletIds);
		for (String jumpletId : jumpletIds) {
			// setAttached merges ids through a set, so attaching an issue twice adds it once.
			_jumpletDao.setAttached(jumpletId, new String[] {issueId}, true);
		}
	}

	public void batchChangeBasic(int changeType, String searchExpression, String value) throws SearchException, InternalException {
		// Offset 0 and Integer.MAX_VALUE ask for every hit; changeType is used as the item type
		// whose hits are changed.
		change(getHits(_searchService.basicSearch(0, Integer.MAX_VALUE, searchExpression), changeType), new String[] {value}, false);
	}

	public void batchChangeAdvanced(int changeType, String searchExpression, String value) throws SearchException, InternalException {
		List<SearchCriteria> criterias = new ArrayList<SearchCriteria>();
		// "company=x;version=2" gives the criteria (company, x) and (version, 2); a part without
		// '=' has indexOf -1, so "foo" gives the name "" and the value "foo"; a null expression
		// gives no criteria.
		for (String criteria : searchExpression == null ? new String[0] : searchExpression.split(";")) {
			int separator = criteria.indexOf('=');
			criterias.add(new SearchCriteria(criteria.substring(0, Math.max(separator, 0)), criteria.substring(separator + 1)));
		}
		change(getHits(_searchService.advancedSearch(0, Integer.MAX_VALUE, criterias.toArray(new SearchCriteria[0])), changeType), new String[] {value}, false);
	}

	public void batchChangeJumpletContent(String searchExpression, String[] argValues) throws SearchException, InternalException {
		// Only jumplet hits are used, and revise=true stores the change as a new revision.
		change(getHits(_searchService.basicSearch(0, Integer.MAX_VALUE, searchExpression), Constants.ITEMTYPE_JUMPLET), argValues, true);
	}

	public void batchDeleteJumplet(String searchExpression) throws SearchException, InternalException {
		try {
			// Issue hits are ignored; only jumplet nodes are removed.
			for (Node node : getHits(_searchService.basicSearch(0, Integer.MAX_VALUE, searchExpression), Constants.ITEMTYPE_JUMPLET)) {
				_repositoryDao.removeItem(node);
			}
		} catch (RepositoryException e) {
			throw RepositoryDao.internal(e);
		}
	}

	private void checkIds(String issueId, List<String> jumpletIds) throws InvalidItemIdException, InternalException {
		_repositoryDao.getItemNode(issueId, Constants.ITEMTYPE_ISSUE);
		for (String jumpletId : jumpletIds) {
			_repositoryDao.getItemNode(jumpletId, Constants.ITEMTYPE_JUMPLET);
		}
	}

	private List<Node> getHits(SearchResults results, int itemType) throws InternalException {
		List<Node> nodes = new ArrayList<Node>();
		try {
			for (HitItemProfile hit : results.getHitItemProfiles()) {
				// Hits of other types are skipped, and an unresolvable hit id ends the whole batch
				// as an InternalException.
				if (hit.getItemType() == itemType) {
					nodes.add(_repositoryDao.getItemNode(hit.getItemId(), itemType));
				}
			}
		} catch (InvalidItemIdException e) {
			throw new InternalException(e.getCode(), e.getMessage(), e);
		}
		return nodes;
	}

	private void change(List<Node> nodes, String[] values, boolean revise) throws InternalException {
		try {
			for (Node node : nodes) {
				// The node name decides the kind: every node not named as an issue is read as a
				// jumplet.
				boolean issue = node.getName().equals(Constants.JUMPREPO_ISSUE);
				Object item = issue ? _repositoryDao.read(node, Issue.class) : _jumpletDao.read(node, null);
				for (String list : values) {
					RepositoryDao.setFields(item, list);
				}
				if (revise) {
					// The current bytes from getData and a null comment are committed with the
					// changed fields, so the revision changes only the fields.
					_jumpletDao.commit(node, (Jumplet) item, _jumpletDao.getData(node, null).getJumpletByteArray(), null);
				} else {
					// Each node is saved on its own, so nodes changed before a failure stay saved.
					_repositoryDao.write(item, node);
					node.getSession().save();
				}
			}
		} catch (RepositoryException e) {
			throw RepositoryDao.internal(e);
		}
	}

	private RepoTreeNodeDTO createContainer(String title, String typeName, List<RepoTreeNodeDTO> children) {
		RepoTreeNodeDTO container = _nodeFactory.createGenericNodeDTO(title, typeName);
		container.setChildrenNodes(children.toArray(new RepoTreeNodeDTO[0]));
		return container;
	}
}
