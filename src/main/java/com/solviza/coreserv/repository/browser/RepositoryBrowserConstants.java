/*
 * String constants for the repository browser tree. The NODE_TYPE_ values are node type names;
 * RepoTreeNodeDTOFactory sets three of them for jumplet, application and issue nodes. The last
 * three strings are container titles.
 */
package com.solviza.coreserv.repository.browser;

public class RepositoryBrowserConstants {

	public static final String NODE_TYPE_ORGANIZATION = "ORGANIZATION";
	
	public static final String NODE_TYPE_APPLICATION_SPECIFIC = "APPLICATION_SPECIFIC_CONTAINER"; 
	
	public static final String NODE_TYPE_GENERIC = "GENERIC_CONTAINER";
	
	public static final String NODE_TYPE_ORPHANED = "ORPHANED_CONTAINER";
	
	public static final String NODE_TYPE_APPLICATION = "APPLICATION";
	
	public static final String NODE_TYPE_JUMPLET = "JUMPLET";
		
	public static final String NODE_TYPE_ISSUE = "ISSUE";
	
	public static final String APPLICATION_CONTAINER = "Application Specific";
	
	public static final String GENERIC_CONTAINER = "Generic";
	
	public static final String ORPHANED_CONTAINER = "Orphaned";	
}
