/*
 * Exercises the administration service end to end through remote clients of the running server. It
 * covers cleaning, whole-repository, issue and per-item export and import, issue and jumplet
 * deletion, failed imports, and id-list calls that name an unknown id. All tests share the one
 * repository started by CoreservTestCase, so a test that needs an empty repository cleans it
 * first, and each test checks only ids and data it created itself.
 */
package com.solviza.coreserv.repository.admin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solviza.coreserv.repository.Constants;
import com.solviza.coreserv.repository.CoreservTestCase;
import com.solviza.coreserv.repository.browser.IBrowserService;
import com.solviza.coreserv.repository.model.Issue;
import com.solviza.coreserv.repository.model.JumpDeviceRelationship;
import com.solviza.coreserv.repository.model.Jumplet;
import com.solviza.coreserv.repository.model.Revision;
import com.solviza.coreserv.repository.service.JumpRepositoryAdminService;
import com.solviza.coreserv.repository.service.JumpRepositoryService;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class AdminServiceTest extends CoreservTestCase {

	/**
	 * Non-empty payload, since a check-in rejects null or zero-length data.
	 */
	private static final byte[] DATA = {7, 8};

	@Test
	public void cleansItemsAndTheirRevisions() throws Exception {
		JumpRepositoryService service = remote(JumpRepositoryService.class);
		service.reportIssue(issue("Cleaned", null, false));
		// The revision name is captured before cleaning so the test can check that it no longer
		// resolves afterwards.
		String revision = service.getLatestRevisionName(service.checkinAddCommit(jumplet("Cleaned", null), DATA, null));
		remote(JumpRepositoryAdminService.class).cleanRepository();
		// The sum is zero only when both lists are empty.
		assertEquals(0, service.listIssueIds(null, null).length + service.listJumpletIds(null, null).length);
		assertFails(Constants.INVALIDREVISION_CODE, service, "getJumpletVersionHistory", revision);
		// A jumplet added after cleaning starts at one version, which shows the cleaned repository
		// still accepts check-ins.
		assertEquals(1, service.getJumpletLatestVersion(service.checkinAddCommit(jumplet("New", null), DATA, null)));
	}

	@Test
	public void exportsAndImportsTheRepository() throws Exception {
		JumpRepositoryService service = remote(JumpRepositoryService.class);
		JumpRepositoryAdminService admin = remote(JumpRepositoryAdminService.class);
		Issue issue = issue("Exported", "org-export", true);
		issue.setJumpDevices(new JumpDeviceRelationship[] {new JumpDeviceRelationship("Nokia", "N95", "Generic", "Generic")});
		String issueId = service.reportIssue(issue);
		String jumpletId = service.checkinAddCommit(jumplet("Exported", null), DATA, null);
		service.attachIssuesToJumplet(jumpletId, new String[] {issueId});
		byte[] export = admin.exportRepository();
		// exportDocumentView is called on the in-process bean from the context, not on a remote
		// client.
		assertTrue(new String(bean(AdminService.class).exportDocumentView(true, false), "UTF-8").contains("Exported"));
		// The repository still holds the items just added, so the import must fail; cleaning first
		// lets the same export be imported.
		assertFails(Constants.REPONOTEMPTY_CODE, admin, "importRepository", export);
		admin.cleanRepository();
		admin.importRepository(export);
		// The issue is reached through the jumplet's related ids, so the attachment and the
		// original issue id both survived the round trip.
		Issue imported = service.getIssues(null, new String[] {jumpletId}, null)[0];
		assertEquals(issueId, imported.getRepositoryId());
		assertArrayEquals(issue.getJumpDevices(), imported.getJumpDevices());
		assertEquals("org-export", imported.getCompanyId());
		assertArrayEquals(DATA, service.getJumpletData(jumpletId).getJumpletByteArray());
	}

	@Test
	public void exportsAndImportsIssues() throws Exception {
		JumpRepositoryService service = remote(JumpRepositoryService.class);
		JumpRepositoryAdminService admin = remote(JumpRepositoryAdminService.class);
		Issue issue = issue("Before", null, false);
		issue.setRepositoryId(service.reportIssue(issue));
		// The single export is taken before the title change, and the full export before the Added
		// issue exists.
		byte[] one = admin.exportIssue(issue.getRepositoryId());
		byte[] all = admin.exportIssues();
		issue.setTitle("After");
		service.updateIssue(issue);
		String added = service.reportIssue(issue("Added", null, false));
		// Importing the single export brings back the title Before.
		admin.importIssue(one);
		assertEquals("Before", service.getIssues(new String[] {issue.getRepositoryId()}, null, null)[0].getTitle());
		admin.importIssues(all);
		// Importing all issues replaces the existing ones, so the issue added after that export is
		// gone.
		assertFails(Constants.REPOIDNOTEXIST_CODE, service, "getIssues", new String[] {added}, null, null);
		assertEquals("Before", service.getIssues(new String[] {issue.getRepositoryId()}, null, null)[0].getTitle());
		issue.setTitle("Again");
		// Updating after the import still works and returns the same id.
		assertEquals(issue.getRepositoryId(), service.updateIssue(issue));
	}

	@Test
	public void exportsAndImportsOneByOneWithRevisions() throws Exception {
		JumpRepositoryService service = remote(JumpRepositoryService.class);
		JumpRepositoryAdminService admin = remote(JumpRepositoryAdminService.class);
		admin.cleanRepository();
		String issueId = service.reportIssue(issue("One by one", null, false));
		Jumplet jumplet = jumplet("One by one", null);
		jumplet.setRepositoryId(service.checkinAddCommit(jumplet, DATA, "first"));
		service.attachIssuesToJumplet(jumplet.getRepositoryId(), new String[] {issueId});
		jumplet.setTitle("One by one, second");
		// Committing with the latest revision name avoids the conflict check and gives a second
		// revision with different data.
		service.checkinCommit(jumplet, new byte[] {9}, "second", service.getLatestRevisionName(jumplet.getRepositoryId()));
		admin.exportIssueOneByOne();
		admin.exportJumpletOneByOne();
		admin.cleanRepository();
		// The export folder comes from the system property set in CoreservTestCase; the files are
		// named issue-id.xml, jumplet-id.xml and jumplet-id-revisions.xml.
		File folder = new File(System.getProperty("coreserv.export.folder"));
		admin.importIssueOneByOne(Files.readAllBytes(new File(folder, "issue-" + issueId + ".xml").toPath()));
		String name = "jumplet-" + jumplet.getRepositoryId();
		admin.importJumpletOneByOne(Files.readAllBytes(new File(folder, name + ".xml").toPath()), Files.readAllBytes(new File(folder, name + "-revisions.xml").toPath()));
		Revision[] revisions = service.getJumpletRevisionHistory(jumplet.getRepositoryId());
		assertEquals(2, revisions.length);
		assertEquals("second", revisions[1].getComment());
		// Version 1 holds the first commit's data, revisions[0] holds the first title, and the
		// current data is the second commit's.
		assertArrayEquals(DATA, service.getJumpletDataFromRevision(jumplet.getRepositoryId(), 1).getJumpletByteArray());
		assertEquals("One by one", service.getJumpletFromRevision(jumplet.getRepositoryId(), revisions[0].getName()).getTitle());
		assertArrayEquals(new byte[] {9}, service.getJumpletData(jumplet.getRepositoryId()).getJumpletByteArray());
		assertEquals(issueId, service.getIssues(null, new String[] {jumplet.getRepositoryId()}, null)[0].getRepositoryId());
	}

	@Test
	public void deletesOnlyDetachedIssuesUnlessForced() throws Exception {
		JumpRepositoryService service = remote(JumpRepositoryService.class);
		JumpRepositoryAdminService admin = remote(JumpRepositoryAdminService.class);
		String attached = service.reportIssue(issue("Attached", null, false));
		String free = service.reportIssue(issue("Free", null, false));
		String jumpletId = service.checkinAddCommit(jumplet("Holder", null), DATA, null);
		service.attachIssuesToJumplet(jumpletId, new String[] {attached});
		// Both the single delete and the list delete without force must fail while one issue is
		// attached, and the next line confirms that neither issue was removed, not even the free
		// one.
		assertFails(Constants.CONFLICTDETECTED_CODE, admin, "deleteIssue", attached);
		assertFails(Constants.CONFLICTDETECTED_CODE, admin, "deleteIssue", new String[] {free, attached}, false);
		assertEquals(2, service.getIssues(new String[] {attached, free}, null, null).length);
		admin.deleteIssue(free);
		// A forced delete removes the attached issue and its attachment, which the jumplet's empty
		// related id list confirms.
		admin.deleteIssue(new String[] {attached}, true);
		assertEquals(0, service.getJumplets(new String[] {jumpletId}, null, null)[0].getRelatedIssueIds().length);
		assertFails(Constants.REPOIDNOTEXIST_CODE, admin, "deleteIssue", free);
		admin.deleteJumplets(new String[] {jumpletId});
		// Deleting the already deleted jumplet one at a time reports an unknown id.
		assertFails(Constants.REPOIDNOTEXIST_CODE, admin, "deleteJumplet", jumpletId);
	}

	@Test
	public void failedImportsLeaveTheRepositoryAsItWas() throws Exception {
		JumpRepositoryService service = remote(JumpRepositoryService.class);
		JumpRepositoryAdminService admin = remote(JumpRepositoryAdminService.class);
		// Truncated XML that no import can parse.
		byte[] bad = "<bad".getBytes("UTF-8");
		admin.cleanRepository();
		assertFails(Constants.JCREXCEPTION_CODE, admin, "importRepository", bad);
		Issue issue = issue("Kept", null, false);
		issue.setRepositoryId(service.reportIssue(issue));
		assertFails(Constants.JCREXCEPTION_CODE, admin, "importIssues", bad);
		assertFails(Constants.JCREXCEPTION_CODE, admin, "importIssue", bad);
		// After the failed imports the repository still holds exactly the one issue, and that
		// issue can still be updated.
		assertArrayEquals(new String[] {issue.getRepositoryId()}, service.listIssueIds(null, null));
		assertEquals(issue.getRepositoryId(), service.updateIssue(issue));
	}

	@Test
	public void callsOnIdListsChangeNothingWhenAnIdIsUnknown() throws Exception {
		JumpRepositoryService service = remote(JumpRepositoryService.class);
		IBrowserService browser = remote(IBrowserService.class);
		String issueId = service.reportIssue(issue("Id list", null, false));
		String jumpletId = service.checkinAddCommit(jumplet("Id list", null), DATA, null);
		List<String> ids = Arrays.asList(jumpletId, issueId);
		// The list passes the issue id as if it were a jumplet id, so the call fails, and the
		// search after it shows that the valid jumplet was not attached either.
		assertFails(Constants.REPOIDNOTEXIST_CODE, browser, "attachJumpletsToIssue", ids, issueId);
		assertEquals(0, service.searchJumpletByIssue(issueId).length);
		service.attachIssuesToJumplet(jumpletId, new String[] {issueId});
		assertFails(Constants.REPOIDNOTEXIST_CODE, browser, "detachJumpletsFromIssues", Collections.singletonMap(issueId, ids));
		assertEquals(1, service.searchJumpletByIssue(issueId).length);
		// The cast passes the array as one argument instead of spreading it into varargs, matching
		// deleteJumplets(String[]).
		assertFails(Constants.REPOIDNOTEXIST_CODE, remote(JumpRepositoryAdminService.class), "deleteJumplets", (Object) ids.toArray(new String[0]));
		assertEquals(1, service.getJumplets(new String[] {jumpletId}, null, null).length);
	}
}
