package com.solviza.coreserv.repository.dao;

import com.solviza.coreserv.repository.Constants;

import java.util.Arrays;

import javax.jcr.NamespaceRegistry;
import javax.jcr.Node;
import javax.jcr.RepositoryException;
import javax.jcr.Session;

/**
 * Repository base that the services share: the session and the root nodes.
 */
public class RepositoryDao {

	/**
	 * URI registered for the prefix Constants.JUMPREPO_NAMESPACE when it is not registered yet
	 */
	public static final String NAMESPACE_URI = "http://www.solviza.com/coreserv/jrs/1.0";
	/**
	 * Node type of every node the repository core creates
	 */
	public static final String NT_UNSTRUCTURED = "nt:unstructured";

	private Session _session;

	/**
	 * @param session - the session that every service works through
	 */
	public RepositoryDao(Session session) {
		_session = session;
	}

	/**
	 * Registers the namespace and creates the root nodes when they are missing.
	 * @throws RepositoryException
	 */
	public void init() throws RepositoryException {
		NamespaceRegistry registry = _session.getWorkspace().getNamespaceRegistry();
		if (!Arrays.asList(registry.getPrefixes()).contains(Constants.JUMPREPO_NAMESPACE)) {
			registry.registerNamespace(Constants.JUMPREPO_NAMESPACE, NAMESPACE_URI);
		}
		Node repo = child(child(_session.getRootNode(), Constants.JUMPREPO_ROOT), Constants.JUMPREPO_REPO);
		child(repo, Constants.JUMPREPO_ISSUE_ROOT);
		child(repo, Constants.JUMPREPO_JUMPLET_ROOT);
		_session.save();
	}

	/**
	 * @return the session that every service works through
	 */
	public Session getSession() {
		return _session;
	}

	private static Node child(Node parent, String name) throws RepositoryException {
		return parent.hasNode(name) ? parent.getNode(name) : parent.addNode(name, NT_UNSTRUCTURED);
	}
}
