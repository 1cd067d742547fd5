/*
 * Administers repository content through the JCR session that RepositoryDao holds. Exports return
 * the XML bytes that the session writes for a path in system or document view; imports feed XML
 * bytes to the session under a parent path and save unless told otherwise. Issue and jumplet nodes
 * come from RepositoryDao queries on their item paths. Jumplet revisions leave the repository as a
 * temporary node with one child per version's namespace properties, and come back by replaying
 * those property sets, each followed by a revision, before the exported state is restored.
 * Deletion checks every id before it changes anything.
 */
package com.solviza.coreserv.repository.admin.impl;

import com.solviza.coreserv.repository.Constants;
import com.solviza.coreserv.repository.admin.AdminService;
import com.solviza.coreserv.repository.dao.JumpletDao;
import com.solviza.coreserv.repository.dao.RepositoryDao;
import com.solviza.coreserv.repository.exception.InternalException;
import com.solviza.coreserv.repository.exception.InvalidItemIdException;
import com.solviza.coreserv.repository.service.JumpRepositoryAdminService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.jcr.ImportUUIDBehavior;
import javax.jcr.Node;
import javax.jcr.NodeIterator;
import javax.jcr.Property;
import javax.jcr.PropertyIterator;
import javax.jcr.RepositoryException;
import javax.jcr.Session;
import javax.jcr.Value;
import javax.jcr.version.Version;
import javax.jcr.version.VersionHistory;

/**
 * Administers the repository: cleaning, XML export and import (system view unless the method says
 * otherwise) and deletion of items.
 */
public class AdminServiceImpl implements AdminService, JumpRepositoryAdminService {

	/**
	 * Absolute path of the repository's root node; the full exports start here, and importXML
	 * removes this node before importing.
	 */
	private static final String ROOT_PATH = Constants.SLASH + Constants.JUMPREPO_ROOT;

	private RepositoryDao _repositoryDao;
	private JumpletDao _jumpletDao;
	/**
	 * Created on every write if it does not exist yet.
	 */
	private File _exportFolder;

	/**
	 * @param repositoryDao - the repository base
	 * @param jumpletDao - jumplet storage and revisions
	 * @param exportFolder - folder that the one-by-one exports write to
	 */
	public AdminServiceImpl(RepositoryDao repositoryDao, JumpletDao jumpletDao, File exportFolder) {
		_repositoryDao = repositoryDao;
		_jumpletDao = jumpletDao;
		_exportFolder = exportFolder;
	}

	public void cleanRepository() throws InternalException {
		try {
			// Issues first, then jumplets; each node goes to removeItem.
			for (Node node : getItems(Constants.ITEMTYPE_ISSUE, Constants.ITEMTYPE_JUMPLET)) {
				_repositoryDao.removeItem(node);
			}
		} catch (RepositoryException e) {
			throw RepositoryDao.internal(e);
		}
	}

	public void importXML(byte[] xmlData) throws InternalException {
		// Only an empty repository may be imported into; otherwise REPONOTEMPTY is thrown before
		// anything is removed.
		if (!getItems(Constants.ITEMTYPE_ISSUE, Constants.ITEMTYPE_JUMPLET).isEmpty()) {
			throw new InternalException(Constants.REPONOTEMPTY_CODE, Constants.REPONOTEMPTY_MSG);
		}
		try {
			// The root node goes first, so the system view of exportRepository, whose top node is
			// that root, can recreate it under "/"; with COLLISION_THROW, an identifier that is
			// still present makes the import fail.
			getSession().getNode(ROOT_PATH).remove();
		} catch (RepositoryException e) {
			throw RepositoryDao.internal(e);
		}
		importXml(Constants.SLASH, xmlData, ImportUUIDBehavior.IMPORT_UUID_COLLISION_THROW, true);
	}

	public void importRepository(byte[] repositoryBinaryData) throws InternalException {
		importXML(repositoryBinaryData);
	}

	public byte[] exportRepository() throws InternalException {
		return exportSystemView(false, false);
	}

	public byte[] exportIssues() throws InternalException {
		return export(RepositoryDao.getItemRootPath(Constants.ITEMTYPE_ISSUE), false, false, false);
	}

	public byte[] exportIssue(String repositoryId) throws InternalException {
		try {
			// getItemNode turns an unknown id into an InternalException, since this method
			// declares only that.
			return export(getItemNode(repositoryId, Constants.ITEMTYPE_ISSUE).getPath(), false, false, false);
		} catch (RepositoryException e) {
			throw RepositoryDao.internal(e);
		}
	}

	public void importIssues(byte[] issuesData) throws InternalException {
		try {
			// Version histories are looked up by path, so they are collected while the issue nodes
			// still exist; after the import their versions are handed to removeVersions.
			List<VersionHistory> histories = new ArrayList<VersionHistory>();
			for (Node node : getItems(Constants.ITEMTYPE_ISSUE)) {
				histories.add(getSession().getWorkspace().getVersionManager().getVersionHistory(node.getPath()));
			}
			Node root = _repositoryDao.getItemRoot(Constants.ITEMTYPE_ISSUE);
			String parentPath = root.getParent().getPath();
			// The XML of exportIssues has the issue item root as its top node, so the whole
			// subtree is replaced: issues missing from the data are gone after the import.
			root.remove();
			importXml(parentPath, issuesData, ImportUUIDBehavior.IMPORT_UUID_COLLISION_REPLACE_EXISTING, true);
			for (VersionHistory history : histories) {
				_repositoryDao.removeVersions(history);
			}
		} catch (RepositoryException e) {
			throw RepositoryDao.internal(e);
		}
	}

	public void importIssue(byte[] issueData) throws InternalException {
		// The XML of exportIssue has a single issue as its top node and is imported under the item
		// root; an issue with the same identifier is replaced.
		importXml(RepositoryDao.getItemRootPath(Constants.ITEMTYPE_ISSUE), issueData, ImportUUIDBehavior.IMPORT_UUID_COLLISION_REPLACE_EXISTING, true);
	}

	public byte[] exportDocumentView(boolean skipBinary, boolean noRecurse) throws InternalException {
		return export(ROOT_PATH, true, skipBinary, noRecurse);
	}

	public byte[] exportSystemView(boolean skipBinary, boolean noRecurse) throws InternalException {
		return export(ROOT_PATH, false, skipBinary, noRecurse);
	}

	/**
	 * Writes each issue's XML to the file issue-&lt;repository id&gt;.xml of the export folder.
	 */
	public void exportIssueOneByOne() throws InternalException {
		try {
			for (Node node : getItems(Constants.ITEMTYPE_ISSUE)) {
				write("issue-" + node.getIdentifier() + ".xml", export(node.getPath(), false, false, false));
			}
		} catch (RepositoryException e) {
			throw RepositoryDao.internal(e);
		}
	}

	/**
	 * Writes each jumplet's XML to the file jumplet-&lt;repository id&gt;.xml of the export folder,
	 * and its revisions to jumplet-&lt;repository id&gt;-revisions.xml: the XML of a temporary
	 * node that holds one child node per revision, with the revision's properties.
	 */
	public void exportJumpletOneByOne() throws InternalException {
		try {
			for (Node node : getItems(Constants.ITEMTYPE_JUMPLET)) {
				String name = "jumplet-" + node.getIdentifier();
				write(name + ".xml", export(node.getPath(), false, false, false));
				// The temporary node sits beside the jumplet and records the jumplet's identifier,
				// which lets importJumpletOneByOne find the jumplet after it has been imported.
				Node revisions = node.getParent().addNode(Constants.JUMPREPO_JUMPLET_TEMPNODE, RepositoryDao.NT_UNSTRUCTURED);
				revisions.setProperty(RepositoryDao.propertyName(Constants.UUID_ALIAS), node.getIdentifier());
				for (Version version : _jumpletDao.getVersions(node)) {
					// Children are added in getVersions order, which is creation order, so the
					// import replays them in that order.
					setProperties(revisions.addNode(Constants.JUMPREPO_JUMPLET_TEMPNODE + Constants.SEPARATOR_ARRAY_OBJECT, RepositoryDao.NT_UNSTRUCTURED),
							getProperties(version.getFrozenNode()));
				}
				try {
					write(name + "-revisions.xml", export(revisions.getPath(), false, false, false));
				} finally {
					// refresh(false) drops the unsaved temporary node and its children, also when
					// the export or the write fails, so nothing of it is stored.
					getSession().refresh(false);
				}
			}
		} catch (RepositoryException e) {
			throw RepositoryDao.internal(e);
		}
	}

	public void importIssueOneByOne(byte[] issueData) throws InternalException {
		importIssue(issueData);
	}

	/**
	 * Imports a jumplet and replays its revisions in order, then restores the jumplet as it was
	 * exported.
	 * @param jumpletData - the jumplet's XML, as exportJumpletOneByOne writes it
	 * @param revisionsData - the XML of its revisions, as exportJumpletOneByOne writes it
	 */
	public void importJumpletOneByOne(byte[] jumpletData, byte[] revisionsData) throws InternalException {
		try {
			Node root = _repositoryDao.getItemRoot(Constants.ITEMTYPE_JUMPLET);
			// CREATE_NEW gives the revision nodes fresh identifiers, so they cannot collide, and
			// save=false keeps them pending: they are only read here and never stored.
			importXml(root.getPath(), revisionsData, ImportUUIDBehavior.IMPORT_UUID_CREATE_NEW, false);
			Node revisions = root.getNode(Constants.JUMPREPO_JUMPLET_TEMPNODE);
			String jumpletId = revisions.getProperty(RepositoryDao.propertyName(Constants.UUID_ALIAS)).getString();
			List<Map<String, Object>> revisionProperties = new ArrayList<Map<String, Object>>();
			for (NodeIterator it = revisions.getNodes(); it.hasNext();) {
				revisionProperties.add(getProperties(it.nextNode()));
			}
			// Removed while still unsaved, so the save in the next import stores the jumplet
			// without the temporary node.
			revisions.remove();
			importXml(root.getPath(), jumpletData, ImportUUIDBehavior.IMPORT_UUID_COLLISION_REPLACE_EXISTING, true);
			Node node = getItemNode(jumpletId, Constants.ITEMTYPE_JUMPLET);
			// Captures the imported state, then applies each revision's properties and revises,
			// then restores this state and saves it without a revision. With exported revisions A
			// and B: set A and revise, set B and revise, set the current state, save.
			Map<String, Object> current = getProperties(node);
			for (Map<String, Object> properties : revisionProperties) {
				setProperties(node, properties);
				_repositoryDao.revise(node);
			}
			setProperties(node, current);
			getSession().save();
		} catch (RepositoryException e) {
			throw RepositoryDao.internal(e);
		}
	}

	public void deleteJumplet(String jumpletId) throws InvalidItemIdException, InternalException {
		try {
			_repositoryDao.removeItem(_repositoryDao.getItemNode(jumpletId, Constants.ITEMTYPE_JUMPLET));
		} catch (RepositoryException e) {
			throw RepositoryDao.internal(e);
		}
	}

	public void deleteJumplets(String[] jumpletIds) throws InvalidItemIdException, InternalException {
		for (String jumpletId : jumpletIds) {
			// Every id is checked first, so an unknown id throws before any jumplet is removed.
			_repositoryDao.getItemNode(jumpletId, Constants.ITEMTYPE_JUMPLET);
		}
		for (String jumpletId : jumpletIds) {
			deleteJumplet(jumpletId);
		}
	}

	public void deleteIssue(String issueId) throws InvalidItemIdException, InternalException {
		deleteIssue(new String[] {issueId}, false);
	}

	public void deleteIssue(String[] issueIds, boolean forceDelete) throws InvalidItemIdException, InternalException {
		// Each id must exist and, unless forced, have no attached jumplet; any failure throws
		// before the second loop changes anything.
		for (String issueId : issueIds) {
			_repositoryDao.getItemNode(issueId, Constants.ITEMTYPE_ISSUE);
			if (!forceDelete && !_jumpletDao.getAttachedJumplets(issueId).isEmpty()) {
				throw new InvalidItemIdException(Constants.CONFLICTDETECTED_CODE, Constants.CONFLICTDETECTED_MSG + ": issue " + issueId + " is attached");
			}
		}
		try {
			for (String issueId : issueIds) {
				// Each attached jumplet is detached first through setAttached, which saves, and
				// only then is the issue removed.
				for (Node jumplet : _jumpletDao.getAttachedJumplets(issueId)) {
					_jumpletDao.setAttached(jumplet.getIdentifier(), new String[] {issueId}, false);
				}
				_repositoryDao.removeItem(_repositoryDao.getItemNode(issueId, Constants.ITEMTYPE_ISSUE));
			}
		} catch (RepositoryException e) {
			throw RepositoryDao.internal(e);
		}
	}

	private Session getSession() {
		return _repositoryDao.getSession();
	}

	/**
	 * Keeps the code and message of InvalidItemIdException but rethrows it as an
	 * InternalException.
	 */
	private Node getItemNode(String repositoryId, int itemType) throws InternalException {
		try {
			return _repositoryDao.getItemNode(repositoryId, itemType);
		} catch (InvalidItemIdException e) {
			throw new InternalException(e.getCode(), e.getMessage(), e);
		}
	}

	/**
	 * Any type other than an issue queries the jumplet path; the results are concatenated in the
	 * order of the given types.
	 */
	private List<Node> getItems(int... itemTypes) throws InternalException {
		List<Node> nodes = new ArrayList<Node>();
		for (int itemType : itemTypes) {
			nodes.addAll(_repositoryDao.query(itemType == Constants.ITEMTYPE_ISSUE ? Constants.JUMPREPO_ISSUE_PATH : Constants.JUMPREPO_JUMPLET_PATH));
		}
		return nodes;
	}

	/**
	 * The whole export is held in memory, and every exception, including I/O failures, becomes an
	 * InternalException.
	 */
	private byte[] export(String path, boolean documentView, boolean skipBinary, boolean noRecurse) throws InternalException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			if (documentView) {
				getSession().exportDocumentView(path, out, skipBinary, noRecurse);
			} else {
				getSession().exportSystemView(path, out, skipBinary, noRecurse);
			}
		} catch (Exception e) {
			throw RepositoryDao.internal(e);
		}
		return out.toByteArray();
	}

	/**
	 * With save=false the imported nodes stay pending for the caller; any failure goes to discard.
	 */
	private void importXml(String parentPath, byte[] xml, int uuidBehavior, boolean save) throws InternalException {
		try {
			getSession().importXML(parentPath, new ByteArrayInputStream(xml), uuidBehavior);
			if (save) {
				getSession().save();
			}
		} catch (Exception e) {
			throw _repositoryDao.discard(e);
		}
	}

	private void write(String fileName, byte[] data) throws InternalException {
		try {
			// Files.write creates the file or truncates an existing one, so a later export of the
			// same item overwrites it.
			Files.createDirectories(_exportFolder.toPath());
			Files.write(new File(_exportFolder, fileName).toPath(), data);
		} catch (Exception e) {
			throw RepositoryDao.internal(e);
		}
	}

	/**
	 * Only properties matching the repository namespace pattern are read; the LinkedHashMap keeps
	 * their order, and multi-valued properties are stored as Value[].
	 */
	private static Map<String, Object> getProperties(Node node) throws RepositoryException {
		Map<String, Object> properties = new LinkedHashMap<String, Object>();
		for (PropertyIterator it = node.getProperties(Constants.JUMPREPO_NAMESPACE + Constants.SEPARATOR + "*"); it.hasNext();) {
			Property property = it.nextProperty();
			properties.put(property.getName(), property.isMultiple() ? property.getValues() : property.getValue());
		}
		return properties;
	}

	/**
	 * All namespace properties are removed first, so a property missing from the map is gone
	 * afterwards; each value's type then decides between the single- and multi-valued setter.
	 */
	private static void setProperties(Node node, Map<String, Object> properties) throws RepositoryException {
		for (PropertyIterator it = node.getProperties(Constants.JUMPREPO_NAMESPACE + Constants.SEPARATOR + "*"); it.hasNext();) {
			it.nextProperty().remove();
		}
		for (Map.Entry<String, Object> property : properties.entrySet()) {
			if (property.getValue() instanceof Value[]) {
				node.setProperty(property.getKey(), (Value[]) property.getValue());
			} else {
				node.setProperty(property.getKey(), (Value) property.getValue());
			}
		}
	}
}
