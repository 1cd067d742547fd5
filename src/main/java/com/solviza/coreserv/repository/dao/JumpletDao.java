package com.solviza.coreserv.repository.dao;

import com.solviza.coreserv.repository.Constants;
import com.solviza.coreserv.repository.exception.InternalException;
import com.solviza.coreserv.repository.exception.InvalidItemIdException;
import com.solviza.coreserv.repository.model.Jumplet;
import com.solviza.coreserv.repository.model.JumpletData;
import com.solviza.coreserv.repository.model.JumpletRevisions;
import com.solviza.coreserv.repository.model.Revision;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.jcr.Node;
import javax.jcr.RepositoryException;
import javax.jcr.Value;
import javax.jcr.version.Version;
import javax.jcr.version.VersionIterator;

/**
 * Jumplet storage and revisions. A revision is a version of the jumplet node, named by the
 * identifier of the version; its frozen node holds the jumplet's fields, bytes and checkin comment.
 */
public class JumpletDao {

	/**
	 * Property of the checkin comment, set on the node before each checkin
	 */
	private static final String COMMENT = Constants.JUMPREPO_NAMESPACE + Constants.SEPARATOR + "comment";
	/**
	 * Property of a branch jumplet: the revision name it was branched from
	 */
	private static final String PARENT_REVISION = Constants.JUMPREPO_NAMESPACE + Constants.SEPARATOR + "parentRevision";

	private RepositoryDao _repositoryDao;

	/**
	 * @param repositoryDao - the repository base
	 */
	public JumpletDao(RepositoryDao repositoryDao) {
		_repositoryDao = repositoryDao;
	}

	/**
	 * Creates a jumplet with its first revision.
	 * @param jumplet - the jumplet fields
	 * @param data - the jumplet bytes
	 * @param comment - the checkin comment
	 * @param parentRevision - the revision a branch is made from, or null
	 * @return the new jumplet node
	 * @throws InternalException
	 */
	public Node create(Jumplet jumplet, byte[] data, String comment, String parentRevision) throws InternalException {
		try {
			Node node = _repositoryDao.addItemNode(Constants.ITEMTYPE_JUMPLET);
			// Set even when null; JCR removes a property set to null, so only a branch carries
			// PARENT_REVISION, which getChain relies on.
			node.setProperty(PARENT_REVISION, parentRevision);
			// This commit makes the first revision.
			commit(node, jumplet, data, comment);
			return node;
		} catch (RepositoryException e) {
			throw _repositoryDao.discard(e);
		}
	}

	/**
	 * Stores the jumplet fields, bytes and comment on the node and makes the next revision.
	 * @param node - the jumplet node
	 * @param jumplet - the jumplet fields
	 * @param data - the jumplet bytes
	 * @param comment - the checkin comment
	 * @return the new revision
	 * @throws InternalException
	 */
	public Version commit(Node node, Jumplet jumplet, byte[] data, String comment) throws InternalException {
		try {
			// Fields, bytes and comment all go on the node before revise, so the revision's frozen
			// node holds all three.
			_repositoryDao.write(jumplet, node);
			node.setProperty(Constants.JUMPREPO_JUMPLET_ZIP_DATA, node.getSession().getValueFactory().createBinary(new ByteArrayInputStream(data)));
			// A null comment removes the property, and getRevision then gives a null comment.
			node.setProperty(COMMENT, comment);
			return _repositoryDao.revise(node);
		} catch (RepositoryException e) {
			throw _repositoryDao.discard(e);
		}
	}

	/**
	 * @param node - the jumplet node
	 * @return its revisions in creation order
	 * @throws InternalException
	 */
	public List<Version> getVersions(Node node) throws InternalException {
		try {
			List<Version> versions = new ArrayList<Version>();
			for (VersionIterator it = node.getSession().getWorkspace().getVersionManager().getVersionHistory(node.getPath()).getAllVersions(); it.hasNext();) {
				Version version = it.nextVersion();
				// JCR makes the root version along with the history; it holds no committed state
				// and is not a revision.
				if (!version.getName().equals(RepositoryDao.ROOT_VERSION)) {
					versions.add(version);
				}
			}
			return versions;
		} catch (RepositoryException e) {
			throw RepositoryDao.internal(e);
		}
	}

	/**
	 * @param node - the jumplet node
	 * @param number - the 1-based place of the revision in creation order
	 * @return that revision
	 * @throws InvalidItemIdException when there is no such revision
	 * @throws InternalException
	 */
	public Version getVersion(Node node, int number) throws InvalidItemIdException, InternalException {
		List<Version> versions = getVersions(node);
		// Example: with three revisions, numbers 1 to 3 are valid, and 3 returns index 2.
		if (number < 1 || number > versions.size()) {
			throw new InvalidItemIdException(Constants.INVALIDREVISION_CODE, Constants.INVALIDREVISION_MSG + ": " + number);
		}
		return versions.get(number - 1);
	}

	/**
	 * @param node - the jumplet node that must hold the revision, or null for any jumplet
	 * @param revisionName - a revision name
	 * @return that revision
	 * @throws InvalidItemIdException when there is no such revision of a jumplet
	 */
	public Version getVersion(Node node, String revisionName) throws InvalidItemIdException {
		try {
			// A revision name is a version identifier, so it is looked up across the whole
			// session; any failure, including an identifier that is not a version, ends as
			// InvalidItemIdException below.
			Node version = _repositoryDao.getSession().getNodeByIdentifier(revisionName);
			// With node null, only versions of nodes named like a jumplet count, so an issue's
			// version is rejected.
			if (version instanceof Version && !version.getName().equals(RepositoryDao.ROOT_VERSION)
					&& (node == null ? getJumpletNode((Version) version).getName().equals(Constants.JUMPREPO_JUMPLET) : node.isSame(getJumpletNode((Version) version)))) {
				return (Version) version;
			}
		} catch (Exception e) {
			// no such revision, as below
		}
		throw new InvalidItemIdException(Constants.INVALIDREVISION_CODE, Constants.INVALIDREVISION_MSG + ": " + revisionName);
	}

	/**
	 * Returns the latest revision name of a jumplet.
	 * @param jumpletId - repository id of the jumplet
	 * @return the latest revision name, null when the jumplet has no revision
	 * @throws InvalidItemIdException when the id is not a jumplet's
	 * @throws InternalException
	 */
	public String getLatestRevisionName(String jumpletId) throws InvalidItemIdException, InternalException {
		return getLatestRevisionName(_repositoryDao.getItemNode(jumpletId, Constants.ITEMTYPE_JUMPLET));
	}

	/**
	 * @param node - an item node
	 * @return its latest revision name, null when it has no revision
	 * @throws InternalException
	 */
	public String getLatestRevisionName(Node node) throws InternalException {
		List<Version> versions = getVersions(node);
		// The last in creation order is the latest.
		return versions.isEmpty() ? null : getName(versions.get(versions.size() - 1));
	}

	/**
	 * Reads a jumplet as it is now or as of one of its revisions; relatedIssueIds come from the
	 * jumplet node.
	 * @param node - the jumplet node
	 * @param version - the revision, or null for the jumplet as it is now
	 * @return the jumplet
	 * @throws InternalException
	 */
	public Jumplet read(Node node, Version version) throws InternalException {
		try {
			// Fields come from the frozen node for a revision, but the attached issues always come
			// from the jumplet node as it is now.
			Jumplet jumplet = _repositoryDao.read(version == null ? node : version.getFrozenNode(), Jumplet.class);
			jumplet.setVersion(version == null ? node.getSession().getWorkspace().getVersionManager().getBaseVersion(node.getPath()).getName() : version.getName());
			jumplet.setRelatedIssueIds(getRelatedIssueIds(node));
			return jumplet;
		} catch (RepositoryException e) {
			throw RepositoryDao.internal(e);
		}
	}

	/**
	 * Reads jumplet nodes, keeping those that match the "name=value" lists and are visible to the organization.
	 * @param nodes - jumplet nodes
	 * @param buildProps - "name=value" lists, null for all
	 * @param companyId - the caller's organization, null for all
	 * @return the jumplets kept
	 * @throws InternalException
	 */
	public List<Jumplet> readJumplets(Iterable<Node> nodes, String[] buildProps, String companyId) throws InternalException {
		List<Jumplet> jumplets = new ArrayList<Jumplet>();
		for (Node node : nodes) {
			Jumplet jumplet = read(node, null);
			// Both the field match and the visibility check must pass.
			if (RepositoryDao.matches(jumplet, buildProps) && RepositoryDao.isVisible(jumplet, companyId)) {
				jumplets.add(jumplet);
			}
		}
		return jumplets;
	}

	/**
	 * @param version - a revision
	 * @return the jumplet as of that revision
	 * @throws InternalException
	 */
	public Jumplet read(Version version) throws InternalException {
		return read(getJumpletNode(version), version);
	}

	/**
	 * @param version - a revision
	 * @return the revision's name, comment and date
	 * @throws InternalException
	 */
	public Revision getRevision(Version version) throws InternalException {
		try {
			Node frozen = version.getFrozenNode();
			return new Revision(getName(version), frozen.hasProperty(COMMENT) ? frozen.getProperty(COMMENT).getString() : null, version.getCreated().getTime());
		} catch (RepositoryException e) {
			throw RepositoryDao.internal(e);
		}
	}

	/**
	 * @param node - the jumplet node
	 * @return its revisions in creation order
	 * @throws InternalException
	 */
	public Revision[] getRevisions(Node node) throws InternalException {
		List<Version> versions = getVersions(node);
		Revision[] revisions = new Revision[versions.size()];
		for (int i = 0; i < revisions.length; i++) {
			revisions[i] = getRevision(versions.get(i));
		}
		return revisions;
	}

	/**
	 * @param node - the jumplet node
	 * @param version - the revision, or null for the bytes as they are now
	 * @return the jumplet bytes, with the name of that revision or of the latest one
	 * @throws InternalException
	 */
	public JumpletData getData(Node node, Version version) throws InternalException {
		try {
			String name = version != null ? getName(version) : getLatestRevisionName(node);
			InputStream in = (version == null ? node : version.getFrozenNode()).getProperty(Constants.JUMPREPO_JUMPLET_ZIP_DATA).getBinary().getStream();
			try {
				// The stream is closed in finally whether reading succeeds or not.
				return new JumpletData(in.readAllBytes(), name);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw RepositoryDao.internal(e);
		}
	}

	/**
	 * @param issueId - repository id of an issue
	 * @return the nodes of the jumplets attached to it
	 * @throws InternalException
	 */
	public List<Node> getAttachedJumplets(String issueId) throws InternalException {
		// Matches a multi-valued property when any of its values equals the id; the id goes
		// through escape before it enters the quoted literal.
		return _repositoryDao.query(Constants.JUMPREPO_JUMPLET_PATH + "[@" + Constants.JUMPLET_RELATED_ISSUE_NODE + " = '" + RepositoryDao.escape(issueId) + "']");
	}

	/**
	 * Adds issue ids to the jumplet's attached issues or removes them, without a revision.
	 * @param jumpletId - repository id of the jumplet
	 * @param issueIds - repository ids of issues
	 * @param attach - true to add, false to remove
	 * @throws InvalidItemIdException when an id is not a jumplet's or an issue's
	 * @throws InternalException
	 */
	public void setAttached(String jumpletId, String[] issueIds, boolean attach) throws InvalidItemIdException, InternalException {
		// The jumplet and every issue id are checked before anything changes.
		Node node = _repositoryDao.getItemNode(jumpletId, Constants.ITEMTYPE_JUMPLET);
		for (String issueId : issueIds) {
			_repositoryDao.getItemNode(issueId, Constants.ITEMTYPE_ISSUE);
		}
		try {
			// The set drops duplicates and keeps order, so attaching an id already attached, or
			// detaching one that is not, leaves the list as it was.
			Set<String> ids = new LinkedHashSet<String>(Arrays.asList(getRelatedIssueIds(node)));
			if (attach) {
				ids.addAll(Arrays.asList(issueIds));
			} else {
				ids.removeAll(Arrays.asList(issueIds));
			}
			// Written even when empty, as an empty array.
			node.setProperty(Constants.JUMPLET_RELATED_ISSUE_NODE, ids.toArray(new String[0]));
			// Saves the session, so any other unsaved change on it is saved as well; no revision
			// is made.
			node.getSession().save();
		} catch (RepositoryException e) {
			throw RepositoryDao.internal(e);
		}
	}

	/**
	 * Follows the branch parents from a revision.
	 * @param version - a revision
	 * @return the revision, then the revision its jumplet was branched from, and so on
	 * @throws InternalException
	 */
	public List<Version> getChain(Version version) throws InternalException {
		List<Version> chain = new ArrayList<Version>();
		try {
			// Ends at a jumplet without PARENT_REVISION, or when the parent revision no longer
			// resolves.
			while (version != null) {
				chain.add(version);
				Node node = getJumpletNode(version);
				// Any jumplet's revision is accepted as a parent, since node is null.
				version = node.hasProperty(PARENT_REVISION) ? getVersion(null, node.getProperty(PARENT_REVISION).getString()) : null;
			}
		} catch (InvalidItemIdException e) {
			// the parent was deleted: the chain ends here
		} catch (RepositoryException e) {
			throw RepositoryDao.internal(e);
		}
		return chain;
	}

	/**
	 * @param chain - revisions, as getChain gives them
	 * @return per revision, its jumplet as of that revision with all the jumplet's revisions
	 * @throws InternalException
	 */
	public JumpletRevisions[] getRevisions(List<Version> chain) throws InternalException {
		JumpletRevisions[] result = new JumpletRevisions[chain.size()];
		for (int i = 0; i < result.length; i++) {
			// Each entry lists all revisions of its jumplet, including those made after the
			// revision in the chain.
			result[i] = new JumpletRevisions(read(chain.get(i)), getRevisions(getJumpletNode(chain.get(i))));
		}
		return result;
	}

	/**
	 * @param version - a revision
	 * @return the revision name: the identifier of the version
	 * @throws InternalException
	 */
	public static String getName(Version version) throws InternalException {
		try {
			// The identifier rather than the JCR version name, so a revision name is unique across
			// the repository.
			return version.getIdentifier();
		} catch (RepositoryException e) {
			throw RepositoryDao.internal(e);
		}
	}

	private static String[] getRelatedIssueIds(Node node) throws RepositoryException {
		// No property means no attached issue, which gives an empty array.
		Value[] values = node.hasProperty(Constants.JUMPLET_RELATED_ISSUE_NODE) ? node.getProperty(Constants.JUMPLET_RELATED_ISSUE_NODE).getValues() : new Value[0];
		String[] ids = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			ids[i] = values[i].getString();
		}
		return ids;
	}

	private Node getJumpletNode(Version version) throws InternalException {
		try {
			// The history's versionable identifier leads back to the jumplet; a removed jumplet
			// fails here as InternalException.
			return _repositoryDao.getSession().getNodeByIdentifier(version.getContainingHistory().getVersionableIdentifier());
		} catch (RepositoryException e) {
			throw RepositoryDao.internal(e);
		}
	}
}
