/*
 * Builds RepoTreeNodeDTO tree nodes for generic containers, jumplets, applications and issues.
 * Each method sets the node type name from RepositoryBrowserConstants and copies the title, id and
 * flags from its source object. Only createJumpletNodeDTO uses the JumpletDao, which it needs to
 * look up the latest revision name. That DAO, set through the constructor or setJumpletDao, is the
 * only state the factory holds.
 */
package com.solviza.coreserv.repository.browser;

import com.solviza.coreserv.repository.browser.impl.BrowserServiceImpl;
import com.solviza.coreserv.repository.dao.JumpletDao;
import com.solviza.coreserv.repository.exception.InternalException;
import com.solviza.coreserv.repository.exception.InvalidItemIdException;
import com.solviza.coreserv.repository.exception.SecurityException;
import com.solviza.coreserv.repository.model.Issue;
import com.solviza.coreserv.repository.model.Jumplet;
import com.solviza.coreserv.repository.model.RepoTreeNodeDTO;
import com.bralatro.application.dto.WireApplication;

import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RepoTreeNodeDTOFactory {
	JumpletDao _jumpletDao;
	
	/**
	 * Logs under the BrowserServiceImpl category, so these warnings appear with that class's
	 * output.
	 */
	private static Log _logger = LogFactory.getLog(BrowserServiceImpl.class);
	
	public RepoTreeNodeDTOFactory(JumpletDao jumpletDao) {
		_jumpletDao = jumpletDao;
	}

	public RepoTreeNodeDTO createGenericNodeDTO(String title, String typeName) {
		RepoTreeNodeDTO node = new RepoTreeNodeDTO();
		node.setName(title);
		node.setNodeTypeName(typeName);
		// Containers carry null for both flags, as applications do; issues set both flags and
		// jumplets set only the private flag.
		node.setDefaultCollectFlag(null);
		node.setPrivateListFlag(null);
		return node;
	}

	/**
	 * This method creates a Jumplet RepoTreeNodeDTO object from a jumplet entity.
	 * 
	 * @param jumplet
	 *            The jumplet to create a jumplet RepoTreeNodeDTO object from
	 * @return The jumplet RepoTreeNodeDTO object
	 * @throws SecurityException
	 * @throws InvalidItemIdException
	 */
	public RepoTreeNodeDTO createJumpletNodeDTO(Jumplet jumplet) 
		throws InvalidItemIdException, SecurityException {
		RepoTreeNodeDTO node = new RepoTreeNodeDTO();
		node.setNodeTypeName(RepositoryBrowserConstants.NODE_TYPE_JUMPLET);
		node.setName(jumplet.getTitle());
		node.setId(jumplet.getRepositoryId());
		node.setVersion(jumplet.getVersion());
		node.setSubType(jumplet.getType());

		// Starts as the empty string so a failed lookup still yields a non-null revision. The
		// InternalException is logged as a warning and swallowed, so one unknown id does not stop
		// the node from being built.
		String lastRevision = "";
		try {
			lastRevision = _jumpletDao.getLatestRevisionName(jumplet.getRepositoryId());
		} catch(InternalException e) {
			_logger.warn("Could not find jumplet with id: " + jumplet.getRepositoryId());
		}

		node.setLastRevision(lastRevision);
		node.setDefaultCollectFlag(null);
		node.setPrivateListFlag(jumplet.isPrivateListing());
		node.setLocalId(jumplet.getLocalId());

		return node;
	}

	/**
	 * This method creates a Application type RepoTreeNodeDTO object from a
	 * Application object.
	 * 
	 */
	public RepoTreeNodeDTO createApplicationNodeDTO(WireApplication application, Set<WireApplication> sharedApplications) 
		throws InvalidItemIdException, SecurityException, InternalException {
		RepoTreeNodeDTO node = new RepoTreeNodeDTO();
		node.setNodeTypeName(RepositoryBrowserConstants.NODE_TYPE_APPLICATION);
		node.setName(application.getName());
		node.setId(application.getId());
		// Membership uses WireApplication equals and hashCode; when absent, shared keeps whatever
		// value a new RepoTreeNodeDTO starts with.
		if (sharedApplications.contains(application)) {
			node.setShared(true);
		}

		node.setDefaultCollectFlag(null);
		node.setPrivateListFlag(null);
		return node;
	}

	public RepoTreeNodeDTO createIssueNodeDTO(Issue issue) 
		throws InvalidItemIdException, SecurityException, InternalException {
		RepoTreeNodeDTO node = new RepoTreeNodeDTO();
	
		node.setNodeTypeName(RepositoryBrowserConstants.NODE_TYPE_ISSUE);
		node.setName(issue.getTitle());
		// Issue nodes are the only nodes here with a non-null default collect flag, taken from the
		// jump plugin flag.
		node.setDefaultCollectFlag(issue.isJumpPlugin());
		node.setPrivateListFlag(issue.isPrivateListing());
		node.setId(issue.getRepositoryId());
		return node;
	}

	public void setJumpletDao(JumpletDao jumpletDao) {
		_jumpletDao = jumpletDao;
	}
}
