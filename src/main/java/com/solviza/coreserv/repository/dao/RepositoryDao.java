package com.solviza.coreserv.repository.dao;

import com.solviza.coreserv.repository.Constants;
import com.solviza.coreserv.repository.RepositoryObject;
import com.solviza.coreserv.repository.exception.InternalException;
import com.solviza.coreserv.repository.exception.InvalidItemIdException;
import com.solviza.coreserv.repository.model.Issue;
import com.solviza.coreserv.repository.model.JumpEntity;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.jcr.NamespaceRegistry;
import javax.jcr.Node;
import javax.jcr.NodeIterator;
import javax.jcr.Property;
import javax.jcr.RepositoryException;
import javax.jcr.Session;
import javax.jcr.Value;
import javax.jcr.query.Query;
import javax.jcr.version.Version;
import javax.jcr.version.VersionHistory;
import javax.jcr.version.VersionIterator;
import javax.jcr.version.VersionManager;

/**
 * Repository base that the services share: the session, the root nodes, the look-up of items by
 * repository id and the reflective mapper between models and nodes.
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
	/**
	 * Name of the root version, which is no revision
	 */
	public static final String ROOT_VERSION = "jcr:rootVersion";

	/**
	 * Matches the 8-4-4-4-12 hex group shape of a node identifier, 36 characters with hyphens, in
	 * either letter case.
	 */
	private static final Pattern UUID_FORMAT = Pattern.compile("[0-9a-fA-F]{8}(-[0-9a-fA-F]{4}){3}-[0-9a-fA-F]{12}");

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
		// Registering only when the prefix is missing lets init run again on a repository that
		// already has it.
		if (!Arrays.asList(registry.getPrefixes()).contains(Constants.JUMPREPO_NAMESPACE)) {
			registry.registerNamespace(Constants.JUMPREPO_NAMESPACE, NAMESPACE_URI);
		}
		// child adds a node only when it is missing, so repeated calls reuse the existing root,
		// repo and item roots.
		Node repo = child(child(_session.getRootNode(), Constants.JUMPREPO_ROOT), Constants.JUMPREPO_REPO);
		child(repo, Constants.JUMPREPO_ISSUE_ROOT);
		child(repo, Constants.JUMPREPO_JUMPLET_ROOT);
		// None of the nodes added above exists for other sessions until this save.
		_session.save();
	}

	/**
	 * @return the session that every service works through
	 */
	public Session getSession() {
		return _session;
	}

	/**
	 * @param itemType - Constants.ITEMTYPE_ISSUE or ITEMTYPE_JUMPLET
	 * @return the node that holds the items of that type
	 * @throws RepositoryException
	 */
	public Node getItemRoot(int itemType) throws RepositoryException {
		return _session.getNode(getItemRootPath(itemType));
	}

	/**
	 * @param itemType - Constants.ITEMTYPE_ISSUE or ITEMTYPE_JUMPLET
	 * @return the path of the node that holds the items of that type
	 */
	public static String getItemRootPath(int itemType) {
		// Any itemType other than ITEMTYPE_ISSUE gives the jumplet path.
		String path = itemType == Constants.ITEMTYPE_ISSUE ? Constants.JUMPREPO_ISSUE_ROOT_PATH : Constants.JUMPREPO_JUMPLET_ROOT_PATH;
		// Drops the first segment: with SLASH "/", a path "/x/y/z" gives "/y/z". The path must
		// hold a second SLASH, or substring(-1) throws.
		return path.substring(path.indexOf(Constants.SLASH, 1));
	}

	/**
	 * Adds a versionable item node; the caller saves it.
	 * @param itemType - Constants.ITEMTYPE_ISSUE or ITEMTYPE_JUMPLET
	 * @return the new node
	 * @throws RepositoryException
	 */
	public Node addItemNode(int itemType) throws RepositoryException {
		// As in getItemRootPath, any itemType other than ITEMTYPE_ISSUE gets a jumplet node.
		Node node = getItemRoot(itemType).addNode(itemType == Constants.ITEMTYPE_ISSUE ? Constants.JUMPREPO_ISSUE : Constants.JUMPREPO_JUMPLET, NT_UNSTRUCTURED);
		// The mixin lets revise check the node in, and getItemNode accepts only nodes that have
		// it.
		node.addMixin("mix:versionable");
		return node;
	}

	/**
	 * Looks an item up by its repository id.
	 * @param repositoryId - the node identifier
	 * @param itemType - Constants.ITEMTYPE_ISSUE or ITEMTYPE_JUMPLET
	 * @return the item node
	 * @throws InvalidItemIdException when the id is null, malformed or not of an item of that type
	 * @throws InternalException
	 */
	public Node getItemNode(String repositoryId, int itemType) throws InvalidItemIdException, InternalException {
		// A malformed id is reported with its own code before any repository lookup.
		checkIdFormat(repositoryId);
		try {
			Node node = _session.getNodeByIdentifier(repositoryId);
			// The parent must be this type's item root and the node versionable, so an id of the
			// other type's item or of a structural node is reported as not existing.
			if (node.getDepth() > 0 && node.getParent().isSame(getItemRoot(itemType)) && node.isNodeType("mix:versionable")) {
				return node;
			}
		} catch (javax.jcr.ItemNotFoundException e) {
			// not an item, as below
		} catch (RepositoryException e) {
			throw internal(e);
		}
		// Reached both when no node has the id and when the node fails the checks above.
		throw new InvalidItemIdException(Constants.REPOIDNOTEXIST_CODE, Constants.REPOIDNOTEXIST_MSG + ": " + repositoryId);
	}

	/**
	 * @param repositoryId - id to check
	 * @throws InvalidItemIdException when the id is null or not a node identifier
	 */
	public static void checkIdFormat(String repositoryId) throws InvalidItemIdException {
		if (repositoryId == null) {
			throw new InvalidItemIdException(Constants.NULLREPOID_CODE, Constants.NULLREPOID_MSG);
		}
		if (!UUID_FORMAT.matcher(repositoryId).matches()) {
			throw new InvalidItemIdException(Constants.INVALIDREPOIDFORMAT_CODE, Constants.INVALIDREPOIDFORMAT_MSG + ": " + repositoryId);
		}
	}

	/**
	 * Runs an XPath query.
	 * @param xpath - the query; a caller's text in it must have its quotes escaped
	 * @return the nodes found
	 * @throws InternalException
	 */
	public List<Node> query(String xpath) throws InternalException {
		try {
			// The text runs as given; string literals built from a caller's text must go through
			// escape first.
			NodeIterator nodes = _session.getWorkspace().getQueryManager().createQuery(xpath, Query.XPATH).execute().getNodes();
			List<Node> result = new ArrayList<Node>();
			while (nodes.hasNext()) {
				result.add(nodes.nextNode());
			}
			return result;
		} catch (RepositoryException e) {
			throw internal(e);
		}
	}

	/**
	 * @param text - a caller's text
	 * @return the text with its single quotes doubled, for an XPath string literal
	 */
	public static String escape(String text) {
		// "O'Brien" becomes "O''Brien". A null text throws NullPointerException.
		return text.replace("'", "''");
	}

	/**
	 * Saves the session, then makes a revision of the node.
	 * @param node - a versionable node
	 * @return the new version
	 * @throws RepositoryException
	 */
	public Version revise(Node node) throws RepositoryException {
		// Checkin needs the pending changes saved first.
		_session.save();
		VersionManager versionManager = _session.getWorkspace().getVersionManager();
		Version version = versionManager.checkin(node.getPath());
		// Checking out again at once keeps the node writable for the next write.
		versionManager.checkout(node.getPath());
		return version;
	}

	/**
	 * Removes an item node and its version history, and saves.
	 * @param node - an item node
	 * @throws RepositoryException
	 */
	public void removeItem(Node node) throws RepositoryException {
		// The history is fetched first, while the node's path still resolves.
		VersionHistory history = _session.getWorkspace().getVersionManager().getVersionHistory(node.getPath());
		node.remove();
		_session.save();
		// The revisions are removed only after the save, once the item node is gone from the
		// workspace.
		removeVersions(history);
	}

	/**
	 * Removes the revisions of a version history whose node is removed.
	 * @param history - the version history
	 * @throws RepositoryException
	 */
	public void removeVersions(VersionHistory history) throws RepositoryException {
		for (VersionIterator versions = history.getAllVersions(); versions.hasNext();) {
			String name = versions.nextVersion().getName();
			// The root version stays in the history; only real revisions are removed.
			if (!name.equals(ROOT_VERSION)) {
				history.removeVersion(name);
			}
		}
	}

	/**
	 * Writes each stored field of the model to the node, as the property of its name.
	 * @param model - the model
	 * @param node - the node
	 * @throws InternalException
	 */
	public void write(Object model, Node node) throws InternalException {
		try {
			// Only the class's own fields are mapped; inherited fields are neither written nor
			// read.
			for (Field field : model.getClass().getDeclaredFields()) {
				if (!isStored(field)) {
					continue;
				}
				field.setAccessible(true);
				String name = propertyName(field.getName());
				Object value = field.get(model);
				if (isObjectArray(field)) {
					// Entries of an array of RepositoryObject are stored as child nodes, all with
					// this same name.
					String entryName = name + Constants.SEPARATOR_ARRAY_OBJECT;
					// Old entries are removed first, so a shorter array leaves no stale children
					// behind.
					for (NodeIterator entries = node.getNodes(entryName); entries.hasNext();) {
						entries.nextNode().remove();
					}
					// A null array leaves no entries, and read then gives null.
					for (int i = 0; value != null && i < Array.getLength(value); i++) {
						write(Array.get(value, i), node.addNode(entryName, NT_UNSTRUCTURED));
					}
				} else if (value == null) {
					// A null value removes the property, so read leaves the field at its default.
					if (node.hasProperty(name)) {
						node.getProperty(name).remove();
					}
				} else if (value instanceof String[]) {
					node.setProperty(name, (String[]) value);
				} else if (value instanceof Date) {
					// Dates are stored as text in JUMPREPO_DATE_FORMAT; toFieldValue parses them
					// back with the same format.
					node.setProperty(name, dateFormat().format((Date) value));
				} else if (value instanceof Boolean) {
					node.setProperty(name, ((Boolean) value).booleanValue());
				} else if (value instanceof Number) {
					// Every number is stored as a long; toFieldValue turns int and long fields
					// back by parsing the text.
					node.setProperty(name, ((Number) value).longValue());
				} else {
					node.setProperty(name, value.toString());
				}
			}
		} catch (Exception e) {
			// Drops every unsaved change of the session, not only those made to this node.
			throw discard(e);
		}
	}

	/**
	 * Reads a model from a node, or from a frozen node of one of its revisions; repositoryId is
	 * the identifier of the item node.
	 * @param node - the node
	 * @param type - the model class
	 * @return the model
	 * @throws InternalException
	 */
	public <T> T read(Node node, Class<T> type) throws InternalException {
		try {
			// The model class needs a no-argument constructor.
			T model = type.getDeclaredConstructor().newInstance();
			for (Field field : type.getDeclaredFields()) {
				String name = propertyName(field.getName());
				Object value = null;
				if (field.getName().equals(Constants.UUID_ALIAS)) {
					// The id is never stored as a property; a frozen node of a revision reports
					// the item's id through jcr:frozenUuid.
					value = node.isNodeType("nt:frozenNode") ? node.getProperty("jcr:frozenUuid").getString() : node.getIdentifier();
				} else if (!isStored(field)) {
					continue;
				} else if (isObjectArray(field)) {
					List<Object> entries = new ArrayList<Object>();
					for (NodeIterator it = node.getNodes(name + Constants.SEPARATOR_ARRAY_OBJECT); it.hasNext();) {
						entries.add(read(it.nextNode(), field.getType().getComponentType()));
					}
					// No entries gives null, so an empty array that was written reads back as
					// null.
					value = entries.isEmpty() ? null : entries.toArray((Object[]) Array.newInstance(field.getType().getComponentType(), 0));
				} else if (node.hasProperty(name)) {
					value = toFieldValue(field.getType(), node.getProperty(name));
				}
				// The model must implement RepositoryObject, since the field is set through
				// setClassField.
				if (value != null) {
					((RepositoryObject) model).setClassField(field, value);
				}
			}
			return model;
		} catch (InternalException e) {
			// An InternalException from a nested read is passed on as it is, without a second
			// wrap.
			throw e;
		} catch (Exception e) {
			throw internal(e);
		}
	}

	/**
	 * Reads issue nodes, keeping those that match the "name=value" lists and are visible to the organization.
	 * @param nodes - issue nodes
	 * @param buildProps - "name=value" lists, null for all
	 * @param companyId - the caller's organization, null for all
	 * @return the issues kept
	 * @throws InternalException
	 */
	public List<Issue> readIssues(Iterable<Node> nodes, String[] buildProps, String companyId) throws InternalException {
		List<Issue> issues = new ArrayList<Issue>();
		for (Node node : nodes) {
			Issue issue = read(node, Issue.class);
			if (matches(issue, buildProps) && isVisible(issue, companyId)) {
				issues.add(issue);
			}
		}
		return issues;
	}

	/**
	 * Tells whether the model matches a "name=value" list: each named field's value equals the
	 * value, or, for an array field, holds it.
	 * @param model - the model
	 * @param properties - the lists, entries separated by ";"; null or empty matches every model
	 * @return true when every entry matches
	 */
	public static boolean matches(Object model, String[] properties) {
		for (int i = 0; properties != null && i < properties.length; i++) {
			// Entries of one list are separated by ";". All lists and all entries must match;
			// blank entries are skipped.
			for (String entry : properties[i] == null ? new String[0] : properties[i].split(";")) {
				int separator = entry.indexOf('=');
				// An entry without "=" gets the name "" and the whole entry as value, and no field
				// has that name, so it does not match. Example: "title=Foo;type=2".
				if (entry.trim().length() > 0 && !holds(model, entry.substring(0, Math.max(separator, 0)), entry.substring(separator + 1))) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Sets the fields of a "name=value" list on the model, each value converted to the type of its
	 * field; an array field gets the one value.
	 * @param model - the model
	 * @param properties - the list, entries separated by ";"
	 * @throws InternalException when a name is no field of the model or a value does not fit it
	 */
	public static void setFields(Object model, String properties) throws InternalException {
		try {
			for (String entry : properties == null ? new String[0] : properties.split(";")) {
				int separator = entry.indexOf('=');
				// An entry without "=", or an empty one as in "a=1;;b=2", looks up the field ""
				// and ends in an InternalException.
				Field field = model.getClass().getDeclaredField(entry.substring(0, Math.max(separator, 0)));
				((RepositoryObject) model).setClassField(field, toFieldValue(field.getType(), entry.substring(separator + 1)));
			}
		} catch (Exception e) {
			throw internal(e);
		}
	}

	/**
	 * Tells whether an item is visible to an organization: private items of another company are not.
	 * @param item - the item
	 * @param companyId - the caller's organization, null for every item
	 * @return true when the item is visible
	 */
	public static boolean isVisible(JumpEntity item, String companyId) {
		// A null companyId sees every item; a private item is hidden from every other company, and
		// also from any caller when its own companyId is null.
		return companyId == null || !item.isPrivateListing() || companyId.equals(item.getCompanyId());
	}

	/**
	 * @param e - the cause
	 * @return an InternalException with the JCR code for a RepositoryException, else the JDK code
	 */
	public static InternalException internal(Exception e) {
		if (e instanceof RepositoryException) {
			return new InternalException(Constants.JCREXCEPTION_CODE, Constants.JCREXCEPTION_MSG, e);
		}
		return new InternalException(Constants.JDKEXCEPTION_CODE, Constants.JDKEXCEPTION_MSG, e);
	}

	/**
	 * Drops the session's unsaved changes, those of a write that failed.
	 * @param e - the cause of the failure
	 * @return the InternalException for the cause, as internal gives it
	 */
	public InternalException discard(Exception e) {
		try {
			// refresh(false) drops all pending changes of the session. A refresh failure is
			// attached as suppressed so the first cause is still reported.
			_session.refresh(false);
		} catch (RepositoryException refreshFailure) {
			e.addSuppressed(refreshFailure);
		}
		return internal(e);
	}

	/**
	 * @param fieldName - a model field name
	 * @return the name of the property that stores it
	 */
	public static String propertyName(String fieldName) {
		// Field "title" becomes JUMPREPO_NAMESPACE + SEPARATOR + "title".
		return Constants.JUMPREPO_NAMESPACE + Constants.SEPARATOR + fieldName;
	}

	/**
	 * @param model - the model
	 * @param name - a field name
	 * @param expected - a value
	 * @return true when the field's value equals the value or, for an array field, holds it
	 */
	public static boolean holds(Object model, String name, String expected) {
		try {
			Field field = model.getClass().getDeclaredField(name);
			field.setAccessible(true);
			Object value = field.get(model);
			// A single value is wrapped so that plain and array fields compare the same way. Null
			// elements never match.
			Object[] values = value instanceof Object[] ? (Object[]) value : new Object[] {value};
			for (Object each : values) {
				// Dates compare in the stored format and other values by toString, so an int field
				// 2 matches "2".
				if (each != null && expected.equals(each instanceof Date ? dateFormat().format((Date) each) : each.toString())) {
					return true;
				}
			}
		} catch (NoSuchFieldException e) {
			// no such field, no match
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return false;
	}

	private static Object toFieldValue(Class<?> type, Property property) throws Exception {
		// Only String[] fields read every value of a multi-value property; other types read the
		// single string.
		if (type != String[].class) {
			return toFieldValue(type, property.getString());
		}
		Value[] values = property.getValues();
		String[] result = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = values[i].getString();
		}
		return result;
	}

	/**
	 * Types not listed, such as String, keep the text as it is. A value that is not a number
	 * throws NumberFormatException for int and long.
	 */
	private static Object toFieldValue(Class<?> type, String value) throws Exception {
		if (type == String[].class) {
			return new String[] {value};
		}
		if (type == Date.class) {
			return dateFormat().parse(value);
		}
		if (type == boolean.class) {
			return Boolean.valueOf(value);
		}
		if (type == int.class) {
			return Integer.valueOf(value);
		}
		if (type == long.class) {
			return Long.valueOf(value);
		}
		return value;
	}

	private static boolean isStored(Field field) {
		// Static fields, serialVersionUID among them, and the names in TRANSIENT_FIELD are never
		// mapped.
		return !Modifier.isStatic(field.getModifiers()) && !Arrays.asList(Constants.TRANSIENT_FIELD).contains(field.getName());
	}

	private static boolean isObjectArray(Field field) {
		// Only arrays of RepositoryObject become child nodes; String[] stays a multi-value
		// property.
		return field.getType().isArray() && RepositoryObject.class.isAssignableFrom(field.getType().getComponentType());
	}

	private static SimpleDateFormat dateFormat() {
		// A new instance on each call, because SimpleDateFormat keeps state while it formats and
		// parses. Locale.US keeps month and day names the same whatever the default locale.
		return new SimpleDateFormat(Constants.JUMPREPO_DATE_FORMAT, Locale.US);
	}

	private static Node child(Node parent, String name) throws RepositoryException {
		return parent.hasNode(name) ? parent.getNode(name) : parent.addNode(name, NT_UNSTRUCTURED);
	}
}
