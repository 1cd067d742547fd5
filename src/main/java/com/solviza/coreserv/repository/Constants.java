/*
 * Shared constants for the repository layer. These are JCR node and property names, each built
 * from JUMPREPO_NAMESPACE, a colon and a local name, plus literal query paths to the issue and
 * jumplet roots. The class also holds numeric error codes paired with message texts, role names,
 * item type numbers, and field-name rules for mapping objects to nodes. The class has no methods
 * and no instances. Every String here except the TRANSIENT_FIELD array is a compile-time constant,
 * so Java inlines it into callers, and callers must be recompiled after a value changes.
 */
package com.solviza.coreserv.repository;

/**
 * This class defines various constants used in coreserver
 *
 */
@SuppressWarnings("nls")
public class Constants {
	
	//ITEM PROPERTY NAMES
	public static final String JUMPREPO_NAMESPACE = "tira-jrs";
	/**
	 * Each name is JUMPREPO_NAMESPACE, a colon and a local name, so changing the namespace renames
	 * all of these, but not the literal names and paths further down.
	 */
	public static final String JUMPREPO_NODETYPE = JUMPREPO_NAMESPACE + ":" + "nodetype";
	/**
	 * ROOT, REPO and ISSUE_ROOT or JUMPLET_ROOT reappear, after REPO_ROOT, as the steps of the
	 * literal root paths below.
	 */
	public static final String JUMPREPO_ROOT = JUMPREPO_NAMESPACE + ":" + "root";
	public static final String JUMPREPO_SYSTEM = JUMPREPO_NAMESPACE + ":" + "system";
	public static final String JUMPREPO_REPO =  JUMPREPO_NAMESPACE + ":" + "repo";
	public static final String JUMPREPO_JUMPLET_ROOT =  JUMPREPO_NAMESPACE + ":" + "jumplet-root";
	public static final String JUMPREPO_JUMPLET_PROFILE_ROOT =  JUMPREPO_NAMESPACE + ":" + "jumplet-profiles";
	public static final String JUMPREPO_ISSUE_ROOT =  JUMPREPO_NAMESPACE + ":" + "issue-root";
	public static final String ENTITY_APPLICATION_NAME =  JUMPREPO_NAMESPACE + ":" + "applicationName";
	public static final String ENTITY_APPLICATION_PUBLISHER =  JUMPREPO_NAMESPACE + ":" + "applicationPublisher";
	public static final String ENTITY_APPLICATION_SPECIFIC =  JUMPREPO_NAMESPACE + ":" + "applicationSpecific";	
	public static final String ENTITY_OWNER_COMPANY =  JUMPREPO_NAMESPACE + ":" + "ownerCompany";
	public static final String ENTITY_COMPANY =  JUMPREPO_NAMESPACE + ":" + "company";
	/**
	 * Resolves to the same string as JUMPREPO_ISSUE_COMPANYID, so companies and issues share one
	 * company id property name.
	 */
	public static final String ENTITY_COMPANY_ID =  JUMPREPO_NAMESPACE + ":" + "companyId";	
	public static final String ENTITY_AUTHOR =  JUMPREPO_NAMESPACE + ":" + "author";
	
	
	// Jumplet properties

	public static final String JUMPREPO_JUMPLET =  JUMPREPO_NAMESPACE + ":" + "jumplet";
	public static final String JUMPREPO_JUMPLET_TITLE =  JUMPREPO_NAMESPACE + ":" + "title";
	/**
	 * Same string as JUMPREPO_ISSUE_TOTALVOTES, so jumplets and issues share one vote count
	 * property name, while the profile uses its own jumpletProfile-totalVotes.
	 */
	public static final String JUMPREPO_JUMPLET_TOTALVOTES =  JUMPREPO_NAMESPACE + ":" + "totalVotes";
	public static final String JUMPREPO_JUMPLET_HASH =  JUMPREPO_NAMESPACE + ":" + "hash";	
	public static final String JUMPREPO_JUMPLET_RELATEDISSUENODE =  JUMPREPO_NAMESPACE + ":" + "jumplet-relatedissuenode";
	public static final String JUMPREPO_JUMPLET_ZIP_DATA =  JUMPREPO_NAMESPACE + ":" + "jumplet-zip-data";
	public static final String JUMPREPO_JUMPLET_DATA =  JUMPREPO_NAMESPACE + ":" + "jumplet-data";
	public static final String JUMPREPO_JUMPLET_DATA_ENTRY =  JUMPREPO_NAMESPACE + ":" + "jumplet-data-entry";
	public static final String JUMPREPO_JUMPLET_DATA_ENTRY_NAME =  JUMPREPO_NAMESPACE + ":" + "jumplet-data-entry-name";
	/**
	 * The standard JCR binary data property, not built from JUMPREPO_NAMESPACE, so it stays fixed
	 * if the namespace changes.
	 */
	public static final String JUMPREPO_JUMPLET_DATA_ENTRY_STREAM =  "jcr:data";
	/**
	 * Its local part equals JUMPLET_MODEL.
	 */
	public static final String JUMPREPO_JUMPLET_TEMPNODE =  JUMPREPO_NAMESPACE + ":" + "jumplet-tempnode";

	
	// Jumplet profile

	public static final String JUMPREPO_JUMPLETPROFILE =  JUMPREPO_NAMESPACE + ":" + "jumpletProfile";
	public static final String JUMPREPO_JUMPLETPROFILE_ITEMID =  JUMPREPO_NAMESPACE + ":" + "jumpletProfile-itemId";
	public static final String JUMPREPO_JUMPLETPROFILE_ITEM_NODEID =  JUMPREPO_NAMESPACE + ":" + "jumpletProfile-item-nodeId";
	public static final String JUMPREPO_JUMPLETPROFILE_RANKING =  JUMPREPO_NAMESPACE + ":" + "jumpletProfile-ranking";
	public static final String JUMPREPO_JUMPLETPROFILE_USAGE =  JUMPREPO_NAMESPACE + ":" + "jumpletProfile-usage";
	public static final String JUMPREPO_JUMPLETPROFILE_TOTALVOTES =  JUMPREPO_NAMESPACE + ":" + "jumpletProfile-totalVotes";
	public static final String JUMPREPO_JUMPLETPROFILE_RELATEDISSUENODE =  JUMPREPO_NAMESPACE + ":" + "jumpletProfile-relatedissuenode";
	public static final String JUMPREPO_JUMPLETPROFILE_RELATEDISSUENODE_LASTINDEX =  JUMPREPO_NAMESPACE + ":" + "jumpletProfile-lastindex-for-relatedissue";
	public static final String JUMPREPO_JUMPLETPROFILE_RELATEDISSUE =  JUMPREPO_NAMESPACE + ":" + "jumpletProfile-relatedissue";

	// issue properties

	public static final String JUMPREPO_ISSUE =  JUMPREPO_NAMESPACE + ":" + "issue";
	public static final String JUMPREPO_ISSUE_RANKING =  JUMPREPO_NAMESPACE + ":" + "ranking";
	public static final String JUMPREPO_ISSUE_TOTALVOTES =  JUMPREPO_NAMESPACE + ":" + "totalVotes";
	public static final String JUMPREPO_ISSUE_APPLICATION_NAME =  JUMPREPO_NAMESPACE + ":" + "issue-webreferences";
	/**
	 * In java.text.SimpleDateFormat syntax: day name, month name, two-digit day, 24-hour time with
	 * milliseconds, zone, then year; the day and month names depend on locale, so text must be
	 * parsed with the locale it was formatted with.
	 */
	public static final String JUMPREPO_DATE_FORMAT = "EEE MMM dd HH:mm:ss.SSS z yyyy";
	public static final String JUMPREPO_ISSUE_COMPANYID = JUMPREPO_NAMESPACE + ":" + "companyId";
	public static final String JUMPREPO_ISSUE_PRIVATELISTING = JUMPREPO_NAMESPACE + ":" + "privateListing";
	
	// meta properties
	
	public static final String JUMPREPO_METAPROP_SEARCHFLAG =  JUMPREPO_NAMESPACE + ":" + "metaProp-searchFlag";
	public static final String JUMPREPO_METAPROP_SEARCHPATH =  JUMPREPO_NAMESPACE + ":" + "metaProp-searchPath";
	public static final String JUMPREPO_METAPROP_NODECLASSNAME =  JUMPREPO_NAMESPACE + ":" + "metaProp-nodeClassName";
	// search flags for meta property

	public static final String JUMPREPO_SEARCHFLAG_ISSUE =  JUMPREPO_NAMESPACE + ":" + "searchFlag-issue";
	public static final String JUMPREPO_SEARCHFLAG_JUMPLET =  JUMPREPO_NAMESPACE + ":" + "searchFlag-jumplet";
	public static final String JUMPREPO_SEARCHFLAG_GROUP =  JUMPREPO_NAMESPACE + ":" + "searchFlag-group";
	public static final String JUMPREPO_SEARCHFLAG_COMPANY =  JUMPREPO_NAMESPACE + ":" + "searchFlag-company";
	public static final String JUMPREPO_SEARCHFLAG_SOURCE =  JUMPREPO_NAMESPACE + ":" + "searchFlag-source";
	
	// General plug-in
	public static final String JUMPREPO_ISSUEPROPERTY_JUMPPLUGIN = "tira-jrs:jumpPlugin";	
	
	// Exception codes/message
	public static final int NULLJUMPLET_CODE = 100;
	/**
	 * Each code has a message constant next to it. The hundreds digit groups them: 1xx item
	 * content, 200 empty field, 3xx repository id, 4xx update conflict, rank and label checks, 5xx
	 * history and search, 6xx credentials and access, 7xx repository state and wrapped exceptions.
	 */
	public static final String NULLJUMPLET_MSG = "Null jumplet found";
	public static final int NULLJUMPLETDATA_CODE = 101;
	public static final String NULLJUMPLETDATA_MSG = "Null or empty jumplet data found";
	public static final int INVALIDJUMPLETDATA_CODE = 102;
	public static final String INVALIDJUMPLETDATA_MSG = "Invalid jumplet data format";
	public static final int NULLISSUE_CODE = 103;
	public static final String NULLISSUE_MSG = "Null issue found";
	public static final int NULLCOMPANY_CODE = 104;
	public static final String NULLCOMPANY_MSG = "Null company found";
	public static final int NULLGROUP_CODE = 105;
	public static final String NULLGROUP_MSG = "Null group found";	
	public static final int INVALIDREVISION_CODE = 106;
	public static final String INVALIDREVISION_MSG = "Invalid jumplet revision";
	public static final int EMPTYFIELD_CODE = 200;
	public static final String EMPTYFIELD_MSG = "Item field should not be null";	
	public static final int NULLREPOID_CODE = 300;
	public static final String NULLREPOID_MSG = "Item repositoryId should not be null";	
	public static final int REPOIDNOTEXIST_CODE = 301;
	public static final String REPOIDNOTEXIST_MSG = "Item repositoryId not exist";
	public static final int INVALIDREPOIDFORMAT_CODE = 302;
	public static final String INVALIDREPOIDFORMAT_MSG = "Invalid item repositoryId format";
	public static final int CONFLICTDETECTED_CODE = 400;
	public static final String CONFLICTDETECTED_MSG = "Conflict detected when trying to update jumplet";	
	public static final int INVALIDRANKVALUE_CODE = 401;
	public static final String INVALIDRANKVALUE_MSG = "Rank value should be greater than zero";
	public static final int INVALIDLABEL_CODE = 402;
	public static final String INVALIDLABLE_MSG = "Label should not be null or empty";
	
	/**
	 * The 500 range starts at 503; nothing here uses 500 to 502.
	 */
	public static final int MORETHANONEPARENT_CODE = 503;
	public static final String MORETHANONEPARENT_MSG = "More than one parent jumplet found when getting jumplet version history";
	public static final int EMPTYSEARCHEXPRESSION_CODE = 504;
	public static final String EMPTYSEARCHEXPRESSION_MSG = "Null or empty search expression found";

	
	
	public static final int ACCESSDENIED_CODE = 600;
	public static final String ACCESSDENIED_MSG = "Access denied";
	public static final int INVALIDUSERPASS_CODE = 601;
	public static final String INVALIDUSERPASS_MSG = "Invalid user name and/or password";
	public static final int NULLCREDENTIAL_CODE = 602;
	public static final String NULLCREDENTIAL_MSG = "Credential should not be null";	
	public static final int INVALIDTOKEN_CODE = 603;
	public static final String INVALIDTOKEN_MSG = "Invalid token found";
	
	public static final int REPONOTEMPTY_CODE = 700;
	public static final String REPONOTEMPTY_MSG = "Reposity is not empty";
	public static final int JCREXCEPTION_CODE = 701;
	public static final String JCREXCEPTION_MSG = "JCR exception caught";
	public static final int JDKEXCEPTION_CODE = 702;
	public static final String JDKEXCEPTION_MSG = "JDK exception caught";
	
	//ROLE 

	public static final String ROLE_USER = "user";
	/**
	 * Role names carry no namespace prefix; ROLE_SUPER_ADMIN is a different whole string from
	 * ROLE_ADMIN, so an equals test against one never matches the other.
	 */
	public static final String ROLE_ADMIN = "admin";
	public static final String ROLE_SUPER_ADMIN = "tira-admin";
		
	
	// ITEM TYPE
	
	public static final int ITEMTYPE_ISSUE = 1;
	/**
	 * Item type numbers are plain ints, 1, 2 and 16, with no enum behind them, so callers compare
	 * against these constants directly.
	 */
	public static final int ITEMTYPE_JUMPLET = 2;
	public static final int ITEMTYPE_SOURCE = 16;
	
	
	/**
	 * The same colon that joins JUMPREPO_NAMESPACE to each local name above, though those joins
	 * use a literal rather than this constant.
	 */
	public static final String SEPARATOR = ":";
	public static final String SLASH = "/";
	/**
	 * Prefix of Class.getName() for arrays of object types, as in "[Ljava.lang.String;"; primitive
	 * arrays such as int[] give "[I" and do not start with it.
	 */
	public static final String ARRAY_START = "[L";
	public static final String SEPARATOR_ARRAY_PROPERTY = "-";
	/**
	 * Appending it to "jumplet-data" gives "jumplet-data-entry", the local name in
	 * JUMPREPO_JUMPLET_DATA_ENTRY, and "applications" plus it gives the local name in
	 * APPLICATION_NODE.
	 */
	public static final String SEPARATOR_ARRAY_OBJECT = "-entry";
	
	/**
	 * Local names without the namespace prefix: these equal the local parts of
	 * JUMPREPO_JUMPLET_TEMPNODE and JUMPREPO_JUMPLET.
	 */
	public static final String JUMPLET_MODEL = "jumplet-tempnode";
	public static final String JUMPLET = "jumplet";
	/**
	 * The JCR identifier property; UUID_ALIAS is the field name that stands for it and is also
	 * listed in TRANSIENT_FIELD.
	 */
	public static final String UUID_NAME = "jcr:uuid";
	public static final String UUID_ALIAS = "repositoryId";
	public static final String IDS_UUID = "Ids";  // for example, "tagId" is "tagIds"
	/**
	 * The standard JCR node type property.
	 */
	public static final String SKIP_PROPERTY_NAME = "jcr:primaryType";
	public static final String INCLUDED = "included";
	public static final String EXCLUDED = "excluded";
	public static final String APPLICATION_NODE = "tira-jrs:applications-entry";
	/**
	 * Alias of JUMPREPO_ISSUE, so both always hold the same name.
	 */
	public static final String ISSUE_NODE = JUMPREPO_ISSUE;
	/**
	 * Its local name is "relatedIssue" plus IDS_UUID, and it matches the relatedIssueIds entry in
	 * TRANSIENT_FIELD; the prefix is literal.
	 */
	public static final String JUMPLET_RELATED_ISSUE_NODE = "tira-jrs:relatedIssueIds";
	public static final String REPO_ROOT = "jcr:root";
	
	/**
	 * Literal absolute paths: REPO_ROOT, JUMPREPO_ROOT, JUMPREPO_REPO, then the issue or jumplet
	 * root name, written out rather than built from the constants.
	 */
	public static final String JUMPREPO_ISSUE_ROOT_PATH = "/jcr:root/tira-jrs:root/tira-jrs:repo/tira-jrs:issue-root";
	public static final String JUMPREPO_JUMPLET_ROOT_PATH = "/jcr:root/tira-jrs:root/tira-jrs:repo/tira-jrs:jumplet-root";
	/**
	 * Each child path is its root path plus a slash and JUMPREPO_ISSUE or JUMPREPO_JUMPLET.
	 */
	public static final String JUMPREPO_ISSUE_PATH = "/jcr:root/tira-jrs:root/tira-jrs:repo/tira-jrs:issue-root/tira-jrs:issue";
	public static final String JUMPREPO_JUMPLET_PATH = "/jcr:root/tira-jrs:root/tira-jrs:repo/tira-jrs:jumplet-root/tira-jrs:jumplet";
	
	// Fields that are not stored as repository properties
	
	public static final String []TRANSIENT_FIELD = {"serialVersionUID", "repositoryId", "relatedIssueIds"};
	
}
