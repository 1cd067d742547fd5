package com.solviza.coreserv.repository.admin;

import com.solviza.coreserv.repository.exception.InternalException;

/**
 * Administrative import and export of repository content, serialized as XML bytes.
 */
public interface AdminService {

	/**
	 * Cleanup all data under jackrabbit repository
	 * 
	 * @throws InternalException
	 */
	void cleanRepository() throws InternalException;
	
	
	/**
	 * import all nodes from an xml file.
	 * @param xmlData the xml document that contains "System View"
	 * @throws InternalException
	 */
	public void importXML(byte[] xmlData) throws InternalException;
	
	
	/**
	 * export xml that represents node "/jcr:root/tira-jrs:root/tira-jrs:repo/tira-jrs:issue-root/tira-jrs:issue/"
	 * @throws InternalException
	 */
	public byte[] exportIssues() throws InternalException;	
	
	
	/**
	 * export xml that represents a single issue, including its sub-nodes
	 * @param repositoryId the repository id of the issue
	 * @throws InternalException
	 */
	public byte[] exportIssue(String repositoryId) throws InternalException;
	
	/**
	 * import xml that represents node "/jcr:root/tira-jrs:root/tira-jrs:repo/tira-jrs:issue-root/tira-jrs:issue/"
	 * @param issuesData
	 * @throws InternalException
	 */
	public void importIssues(byte[] issuesData) throws InternalException;
	
	
	/**
	 * Imports a single issue, including its sub-nodes, from xmlData; the pairing with exportIssue
	 * is suggested by the method names, not shown in this code.
	 */
	public void importIssue(byte[] issueData) throws InternalException;
	
	/**
	 * export the whole repository. String modelPath = "/jcr:root" in the case.
	 * @param skipBinary
	 * @param noRecurse
	 * @return an xml that represent the repository tree
	 * @throws InternalException
	 */
	public byte[] exportDocumentView(boolean skipBinary, boolean noRecurse) throws InternalException;
	
	/**
	 * export the whole repository. String modelPath = "/jcr:root" in the case.
	 * @param skipBinary
	 * @param noRecurse
	 * @return an xml that represent the repository tree
	 * @throws InternalException
	 */
	public byte[] exportSystemView(boolean skipBinary, boolean noRecurse) throws InternalException;
	
	/**
	 * Takes no arguments and returns nothing, so any exported data goes somewhere other than the
	 * caller.
	 */
	public void exportIssueOneByOne() throws InternalException;
	
	public void exportJumpletOneByOne() throws InternalException;
	
	public void importIssueOneByOne(byte[] issueData) throws InternalException;
	
	/**
	 * The jumplet and its profile are passed as separate XML documents and are imported together.
	 */
	public void importJumpletOneByOne(byte[] jumpletData, byte[] jumpletProfile) throws InternalException;
}
