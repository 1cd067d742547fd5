package com.solviza.coreserv.repository.browser;

import com.solviza.coreserv.repository.exception.InternalException;
import com.solviza.coreserv.repository.exception.InvalidItemIdException;
import com.solviza.coreserv.repository.exception.SearchException;
import com.solviza.coreserv.repository.exception.SecurityException;
import com.solviza.coreserv.repository.model.RepoTreeNodeDTO;

import java.util.List;
import java.util.Map;

import org.acegisecurity.annotation.Secured;

/**
 * This is the interface for Repository Browser Service
 * 
 */
public interface IBrowserService {
	/**
	 * Returns array of all the nodes including the objects(e,g Issue, Jumplet etc )
	 * under the repository
	 * 
	 * @return An array of RepoTreeNodeDTO objects
	 * @throws SecurityException
	 *             , InvalidItemIdException, InternalException
	 */
	@Secured({ "PERMISSION_VIEW_ORGANIZATION_ENTITY",
			"PERMISSION_VIEW_PUBLIC_ENTITY",
			"PERMISSION_VIEW_ANY_ENTITY" })
	public RepoTreeNodeDTO[] getRepoTreeNodes() throws InternalException,
			InvalidItemIdException, SecurityException;

	/**
	 * Detach selected jumplets from their associated issues.
	 * 
	 * @param jumpletIdsByIssueId
	 *            A hashmap which has issueId(only needed repositoryId field) as
	 *            key and jumpletRepositoryId as values
	 * @throws SecurityException
	 * @throws InvalidItemIdException
	 */
	@Secured({ "PERMISSION_PERFORM_UPDATE_ORGANIZATION_ENTITY",
			"PERMISSION_PERFORM_UPDATE_PUBLIC_ENTITY",
			"PERMISSION_PERFORM_UPDATE_ANY_ENTITY" })
	public void detachJumpletsFromIssues(
			Map<String, List<String>> jumpletIdsByIssueId)
			throws InvalidItemIdException, SecurityException, InternalException;

	/**
	 * Attach selected jumplets to the associated issue
	 * 
	 * @param jumpletIds
	 *            List of jumplet IDs
	 * @param issueId
	 *            , the destination issue which will has jumplets attached to
	 * @throws SecurityException
	 * @throws InvalidItemIdException
	 */
	@Secured({ "PERMISSION_PERFORM_UPDATE_ORGANIZATION_ENTITY",
			"PERMISSION_PERFORM_UPDATE_PUBLIC_ENTITY",
			"PERMISSION_PERFORM_UPDATE_ANY_ENTITY" })
	public void attachJumpletsToIssue(List<String> jumpletIds, String issueId)
			throws InvalidItemIdException, SecurityException, InternalException;

	/**
	 * Grants only organization-wide or global update permissions, so holding only the public
	 * update permission, which attach and detach accept, is not enough. The same holds for the
	 * batch methods below.
	 */
	@Secured({
			"PERMISSION_PERFORM_UPDATE_ORGANIZATION_ENTITY",
			"PERMISSION_PERFORM_UPDATE_ANY_ENTITY" })
	public void batchChangeBasic(int changeType, String searchExpression,
			String value) throws SearchException, SecurityException,
			InternalException;

	@Secured({
			"PERMISSION_PERFORM_UPDATE_ORGANIZATION_ENTITY",
			"PERMISSION_PERFORM_UPDATE_ANY_ENTITY" })
	public void batchChangeAdvanced(int changeType, String searchExpression,
			String value) throws SearchException, SecurityException,
			InternalException;

	@Secured({
			"PERMISSION_PERFORM_UPDATE_ORGANIZATION_ENTITY",
			"PERMISSION_PERFORM_UPDATE_ANY_ENTITY" })
	public void batchChangeJumpletContent(String searchExpression,
			String[] argValues) throws SearchException, SecurityException,
			InternalException;

	/**
	 * Deletes every jumplet matched by searchExpression; the permissions are the same as for the
	 * other batch changes.
	 */
	@Secured({
			"PERMISSION_PERFORM_UPDATE_ORGANIZATION_ENTITY",
			"PERMISSION_PERFORM_UPDATE_ANY_ENTITY" })
	public void batchDeleteJumplet(String searchExpression)
			throws SearchException, SecurityException, InternalException;
}
