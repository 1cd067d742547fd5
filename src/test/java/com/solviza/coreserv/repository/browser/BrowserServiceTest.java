/*
 * Seeds issues and jumplets through JumpRepositoryService, then checks what the remote browser
 * service shows or changes. The tree test needs a fixed order of three container nodes under an
 * organization, and later lines index into them. The batch test puts one distinctive word in the
 * titles it creates and asserts only on those items.
 */
package com.solviza.coreserv.repository.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solviza.coreserv.repository.Constants;
import com.solviza.coreserv.repository.CoreservTestCase;
import com.solviza.coreserv.repository.model.Issue;
import com.solviza.coreserv.repository.model.Jumplet;
import com.solviza.coreserv.repository.model.RepoTreeNodeDTO;
import com.solviza.coreserv.repository.service.JumpRepositoryService;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class BrowserServiceTest extends CoreservTestCase {

	/**
	 * A one-byte payload; the batch test compares it after a content change to show that the
	 * binary data is carried into the new version.
	 */
	private static final byte[] DATA = {5};

	/**
	 * Builds a jumplet with the inherited factory, sets its company and checks it in as a new
	 * item. The company picks the organization node that the tree test later finds it under.
	 */
	private static String jumpletOf(JumpRepositoryService service, String title, String company) throws Exception {
		Jumplet jumplet = jumplet(title, null);
		jumplet.setCompany(company);
		return service.checkinAddCommit(jumplet, DATA, null);
	}

	@Test
	public void buildsTheTreeOfOrganizations() throws Exception {
		JumpRepositoryService service = remote(JumpRepositoryService.class);
		Issue issue = issue("Snake issue", null, false);
		issue.setCompany("Browse Co");
		issue.setApplicationSpecific(true);
		issue.setApplicationName("Snake");
		issue.setOwnerCompany("Game Co");
		// Reports the same Issue object twice; only the application-specific flag differs, so the
		// tree gets one issue for the application container and another for the generic container.
		String applicationIssue = service.reportIssue(issue);
		issue.setApplicationSpecific(false);
		String genericIssue = service.reportIssue(issue);
		String attached = jumpletOf(service, "Attached", "Browse Co");
		service.attachIssuesToJumplet(attached, new String[] {applicationIssue});
		// Nothing is ever attached to this jumplet, so the tree must list it under the orphaned
		// container.
		String orphaned = jumpletOf(service, "Orphaned", "Browse Co");
		RepoTreeNodeDTO organization = null;
		// Keeps the last node whose name matches. If none matches it stays null, and the next
		// dereference fails the test.
		for (RepoTreeNodeDTO node : remote(IBrowserService.class).getRepoTreeNodes()) {
			organization = "Browse Co".equals(node.getName()) ? node : organization;
		}
		RepoTreeNodeDTO[] containers = organization.getChildrenNodes();
		// The order must be application-specific, generic, orphaned, because indexes 0 to 2 below
		// depend on it.
		assertEquals(Arrays.asList("APPLICATION_SPECIFIC_CONTAINER", "GENERIC_CONTAINER", "ORPHANED_CONTAINER"),
				Arrays.asList(containers[0].getNodeTypeName(), containers[1].getNodeTypeName(), containers[2].getNodeTypeName()));
		RepoTreeNodeDTO application = containers[0].getChildrenNodes()[0];
		assertEquals("Snake", application.getName());
		// The issue names an owner company different from its own company, and the application
		// node is expected to be flagged shared.
		assertTrue(application.isShared());
		RepoTreeNodeDTO issueNode = application.getChildrenNodes()[0];
		assertEquals(applicationIssue, issueNode.getId());
		assertEquals(attached, issueNode.getChildrenNodes()[0].getId());
		// The jumplet leaf under the issue carries the jumplet's latest revision name.
		assertEquals(service.getLatestRevisionName(attached), issueNode.getChildrenNodes()[0].getLastRevision());
		assertEquals(genericIssue, containers[1].getChildrenNodes()[0].getId());
		assertEquals(orphaned, containers[2].getChildrenNodes()[0].getId());
	}

	@Test
	public void attachesAndDetachesFromTheIssue() throws Exception {
		JumpRepositoryService service = remote(JumpRepositoryService.class);
		IBrowserService browser = remote(IBrowserService.class);
		String issueId = service.reportIssue(issue("Browsed", null, false));
		String first = jumpletOf(service, "First", null);
		String second = jumpletOf(service, "Second", null);
		browser.attachJumpletsToIssue(Arrays.asList(first, second), issueId);
		assertEquals(2, service.searchJumpletByIssue(issueId).length);
		// The detach argument maps each issue id to the jumplet ids to remove from it, so only the
		// second jumplet stays attached.
		browser.detachJumpletsFromIssues(Collections.singletonMap(issueId, Arrays.asList(first)));
		assertEquals(second, service.searchJumpletByIssue(issueId)[0].getRepositoryId());
		// An existing issue id passed as a jumplet id must still fail with the not-exist code, so
		// the service checks the item kind and not just that the id exists.
		assertFails(Constants.REPOIDNOTEXIST_CODE, browser, "attachJumpletsToIssue", Arrays.asList(issueId), issueId);
	}

	@Test
	public void changesAndDeletesWhatTheSearchHits() throws Exception {
		JumpRepositoryService service = remote(JumpRepositoryService.class);
		IBrowserService browser = remote(IBrowserService.class);
		String issueId = service.reportIssue(issue("platypus issue", null, false));
		String jumpletId = jumpletOf(service, "platypus jumplet", null);
		// Applies the semicolon-separated key=value list to the issues that match the search word;
		// the type arrives as the number 5 and the keyword becomes the first keyword.
		browser.batchChangeBasic(Constants.ITEMTYPE_ISSUE, "platypus", "synopsis=changed;type=5;keywords=batch");
		Issue issue = service.getIssues(new String[] {issueId}, null, null)[0];
		assertEquals(Arrays.asList("changed", 5, "batch"), Arrays.asList(issue.getSynopsis(), issue.getType(), issue.getKeywords()[0]));
		// The matching jumplet keeps a null synopsis, because the change was limited to issues.
		assertEquals(null, service.getJumplets(new String[] {jumpletId}, null, null)[0].getSynopsis());
		// Selects jumplets by property criteria rather than free text; both title criteria are
		// given for the same jumplet.
		browser.batchChangeAdvanced(Constants.ITEMTYPE_JUMPLET, "title=platypus;title=jumplet", "localId=L1");
		assertEquals("L1", service.getJumplets(new String[] {jumpletId}, null, null)[0].getLocalId());
		// A property-only change does not add a version, so the count is still 1.
		assertEquals(1, service.getJumpletLatestVersion(jumpletId));
		// A content change does create a version, which takes the count from 1 to 2, and the new
		// description shows in the latest revision.
		browser.batchChangeJumpletContent("platypus", new String[] {"description=new content"});
		assertEquals(2, service.getJumpletLatestVersion(jumpletId));
		assertEquals("new content", service.getJumpletFromRevision(jumpletId, service.getLatestRevisionName(jumpletId)).getDescription());
		assertArrayEquals(DATA, service.getJumpletData(jumpletId).getJumpletByteArray());
		// An empty search expression is rejected before anything is deleted.
		assertFails(Constants.EMPTYSEARCHEXPRESSION_CODE, browser, "batchDeleteJumplet", "");
		browser.batchDeleteJumplet("platypus");
		// The batch delete removes the matching jumplet, but the issue with the same word in its
		// title is still there.
		assertFails(Constants.REPOIDNOTEXIST_CODE, service, "getJumpletData", jumpletId);
		assertEquals(1, service.getIssues(new String[] {issueId}, null, null).length);
	}
}
