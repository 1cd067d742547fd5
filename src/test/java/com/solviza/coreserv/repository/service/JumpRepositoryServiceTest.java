/*
 * Tests JumpRepositoryService end to end. It covers issue reporting and updates with their error
 * codes, listing with organization visibility, and attaching issues to jumplets. It also covers
 * jumplet check-ins with revision conflict detection, branch chains, ranking, failed writes and
 * edge inputs. Every item is addressed by the repository id that its first save returns; revisions
 * are addressed by the names that getLatestRevisionName reports, or by number.
 */
package com.solviza.coreserv.repository.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.solviza.coreserv.repository.Constants;
import com.solviza.coreserv.repository.CoreservTestCase;
import com.solviza.coreserv.repository.exception.RevisionConflictException;
import com.solviza.coreserv.repository.model.Issue;
import com.solviza.coreserv.repository.model.JumpDeviceRelationship;
import com.solviza.coreserv.repository.model.Jumplet;
import com.solviza.coreserv.repository.model.JumpletContainer;
import com.solviza.coreserv.repository.model.JumpletRevisions;
import com.solviza.coreserv.repository.model.Revision;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class JumpRepositoryServiceTest extends CoreservTestCase {

	private static final byte[] DATA = {1, 2, 3};

	@Test
	public void reportsAndUpdatesIssues() throws Exception {
		JumpRepositoryService service = remote(JumpRepositoryService.class);
		Issue issue = issue("Soft keys swapped", "acme", false);
		issue.setKeywords(new String[] {"keys", "menu"});
		issue.setType(3);
		issue.setJumpDevices(new JumpDeviceRelationship[] {new JumpDeviceRelationship("Nokia", "N95", "Sony Ericsson", "P1i")});
		String id = service.reportIssue(issue);
		Issue stored = service.getIssues(new String[] {id}, null, null)[0];
		assertEquals(id, stored.getRepositoryId());
		assertNotNull(stored.getCreationDate());
		assertArrayEquals(issue.getKeywords(), stored.getKeywords());
		assertEquals(3, stored.getType());
		// Device relationships survive the round trip equal, element by element.
		assertArrayEquals(issue.getJumpDevices(), stored.getJumpDevices());
		stored.setTitle("Soft keys swapped on the N95");
		// Setting the devices to null on update clears them, while the creation date stays the
		// same.
		stored.setJumpDevices(null);
		assertEquals(id, service.updateIssue(stored));
		Issue updated = service.getIssues(new String[] {id}, null, null)[0];
		assertEquals("Soft keys swapped on the N95", updated.getTitle());
		assertEquals(null, updated.getJumpDevices());
		assertEquals(stored.getCreationDate(), updated.getCreationDate());
	}

	@Test
	public void issueErrorsCarryTheirCodes() throws Exception {
		JumpRepositoryService service = remote(JumpRepositoryService.class);
		// The cast makes the call pass a single null argument rather than a null argument array.
		assertFails(Constants.NULLISSUE_CODE, service, "reportIssue", (Object) null);
		assertFails(Constants.EMPTYFIELD_CODE, service, "reportIssue", issue(" ", null, false));
		Issue issue = issue("Crash on start", null, false);
		// The id checks fail with a distinct code for each case: missing id, malformed id,
		// well-formed unknown id, and a jumplet's id given as an issue id.
		assertFails(Constants.NULLREPOID_CODE, service, "updateIssue", issue);
		issue.setRepositoryId("not-an-id");
		assertFails(Constants.INVALIDREPOIDFORMAT_CODE, service, "updateIssue", issue);
		issue.setRepositoryId("12345678-1234-1234-1234-123456789012");
		assertFails(Constants.REPOIDNOTEXIST_CODE, service, "updateIssue", issue);
		issue.setRepositoryId(service.checkinAddCommit(jumplet("A jumplet", null), DATA, null));
		assertFails(Constants.REPOIDNOTEXIST_CODE, service, "updateIssue", issue);
		// A rank of 0 is out of the accepted range.
		assertFails(Constants.INVALIDRANKVALUE_CODE, service, "rankIssue", service.reportIssue(issue), 0);
	}

	@Test
	public void listsIssuesByPropertiesAndOrganization() throws Exception {
		JumpRepositoryService service = remote(JumpRepositoryService.class);
		Issue issue = issue("Listed", "org-list", true);
		issue.setKeywords(new String[] {"one", "two"});
		String own = service.reportIssue(issue);
		String other = service.reportIssue(issue("Listed", "org-other", true));
		String open = service.reportIssue(issue("Listed", "org-other", false));
		// The listing organization sees its own private issue and the open one, but not another
		// organization's private issue; with no organization all 3 are seen.
		assertEquals(new HashSet<String>(Arrays.asList(own, open)),
				new HashSet<String>(Arrays.asList(service.listIssueIds(new String[] {"title=Listed"}, "org-list"))));
		assertEquals(3, service.listIssueIds(new String[] {"title=Listed"}, null).length);
		// The other organization's issue also matches privateListing=true, so a hit must match
		// every string, not just one of them.
		assertArrayEquals(new String[] {own}, service.listIssueIds(new String[] {"title=Listed;keywords=two", "privateListing=true"}, null));
		assertEquals(other, service.listIssues(new String[] {"companyId=org-other;privateListing=true"}, "org-other")[0].getRepositoryId());
	}

	@Test
	public void attachesIssuesAndReadsThemThroughJumplets() throws Exception {
		JumpRepositoryService service = remote(JumpRepositoryService.class);
		String issueId = service.reportIssue(issue("Attached", null, false));
		String privateId = service.reportIssue(issue("Private", "org-attach", true));
		String jumpletId = service.checkinAddCommit(jumplet("Fix", null), DATA, null);
		service.attachIssuesToJumplet(jumpletId, new String[] {issueId, privateId});
		// Issue ids and jumplet ids are merged: the named issue plus the two attached to the
		// jumplet give 2 issues, not 3.
		assertEquals(2, service.getIssues(new String[] {issueId}, new String[] {jumpletId}, null).length);
		// A visiting organization only sees the non-private issue attached to the jumplet.
		assertEquals(1, service.getIssues(null, new String[] {jumpletId}, "org-visitor").length);
		Jumplet[] jumplets = service.getJumplets(new String[] {jumpletId}, new String[] {issueId}, null);
		assertEquals(1, jumplets.length);
		// Attaching issues leaves the jumplet at version 1.
		assertEquals(1, service.getJumpletLatestVersion(jumpletId));
		service.detachIssuesFromJumplet(jumpletId, new String[] {issueId});
		assertEquals(0, service.getJumplets(null, new String[] {issueId}, null).length);
		assertArrayEquals(new String[] {privateId}, service.getJumplets(new String[] {jumpletId}, null, null)[0].getRelatedIssueIds());
		// A jumplet id given as an issue id fails with the not-exist code.
		assertFails(Constants.REPOIDNOTEXIST_CODE, service, "attachIssuesToJumplet", jumpletId, new String[] {jumpletId});
	}

	@Test
	public void checksInRevisionsAndDetectsConflicts() throws Exception {
		JumpRepositoryService service = remote(JumpRepositoryService.class);
		Jumplet jumplet = jumplet("Key mapping", "org-checkin");
		String id = service.checkinAddCommit(jumplet, DATA, "first");
		String first = service.getLatestRevisionName(id);
		jumplet.setRepositoryId(id);
		jumplet.setTitle("Key mapping 2");
		// A commit names the revision it builds on; this commit builds on the first revision.
		String second = service.checkinCommit(jumplet, new byte[] {4}, "second", first);
		assertEquals(second, service.getJumpletData(id).getRevisionName());
		assertArrayEquals(new byte[] {4}, service.getJumpletData(id).getJumpletByteArray());
		try {
			// Building on the first revision again after the second one exists is a conflict, and
			// the exception reports current revision 2.
			service.checkinCommit(jumplet, DATA, "stale", first);
			fail();
		} catch (RevisionConflictException e) {
			assertEquals(2, e.getCurrentRevision());
		}
		Revision[] revisions = service.getJumpletRevisionHistory(id);
		assertEquals(Arrays.asList(first, second), Arrays.asList(revisions[0].getName(), revisions[1].getName()));
		assertEquals("first", revisions[0].getComment());
		assertEquals("Key mapping", service.getJumpletFromRevision(id, first).getTitle());
		// The first revision is labelled 1.0 and, per the listing below, the latest one 1.1.
		assertEquals("1.0", service.getJumpletFromRevision(id, first).getVersion());
		assertArrayEquals(DATA, service.getJumpletDataFromRevision(id, first).getJumpletByteArray());
		// A revision can also be fetched by its number, starting at 1.
		assertArrayEquals(DATA, service.getJumpletDataFromRevision(id, 1).getJumpletByteArray());
		assertEquals("1.1", service.listJumplets(new String[] {"companyId=org-checkin"}, null)[0].getVersion());
		assertArrayEquals(new String[] {id}, service.listJumpletIds(new String[] {"title=Key mapping 2"}, "org-checkin"));
		// The container holds the latest data, both revisions of the current jumplet and one
		// version jumplet with the newest title.
		JumpletContainer container = service.getJumpletContainer(id, 1, 5);
		assertEquals(second, container.getJumpletData().getRevisionName());
		assertEquals(2, container.getCurrentJumplet().getRevisions().length);
		assertEquals(1, container.getVersionJumplets().size());
		assertEquals("Key mapping 2", container.getVersionJumplets().get(0).getJumplet().getTitle());
	}

	@Test
	public void jumpletErrorsCarryTheirCodes() throws Exception {
		JumpRepositoryService service = remote(JumpRepositoryService.class);
		assertFails(Constants.NULLJUMPLET_CODE, service, "checkinAddCommit", null, DATA, null);
		// An empty byte array counts as missing data.
		assertFails(Constants.NULLJUMPLETDATA_CODE, service, "checkinAddCommit", jumplet("Fix", null), new byte[0], null);
		// The title check runs before the repository id check, since this jumplet also has no id.
		assertFails(Constants.EMPTYFIELD_CODE, service, "checkinBranch", jumplet(null, null), DATA, null);
		String id = service.checkinAddCommit(jumplet("Fix", null), DATA, null);
		String other = service.checkinAddCommit(jumplet("Other", null), DATA, null);
		// Revision 2 does not exist yet, and another jumplet's revision name is invalid here too.
		assertFails(Constants.INVALIDREVISION_CODE, service, "getJumpletDataFromRevision", id, 2);
		assertFails(Constants.INVALIDREVISION_CODE, service, "getJumpletFromRevision", id, service.getLatestRevisionName(other));
		// Version history expects a revision name, so a plain repository id is invalid.
		assertFails(Constants.INVALIDREVISION_CODE, service, "getJumpletVersionHistory", id);
		assertFails(Constants.NULLREPOID_CODE, service, "checkinBranch", jumplet("Fix", null), DATA, null);
	}

	@Test
	public void followsTheBranchChain() throws Exception {
		JumpRepositoryService service = remote(JumpRepositoryService.class);
		Jumplet jumplet = jumplet("Trunk", null);
		jumplet.setRepositoryId(service.checkinAddCommit(jumplet, DATA, "trunk"));
		String trunkRevision = service.getLatestRevisionName(jumplet.getRepositoryId());
		jumplet.setTitle("Branch");
		// Branching returns a new repository id, separate from the trunk's.
		String branchId = service.checkinBranch(jumplet, DATA, "branch");
		jumplet.setRepositoryId(branchId);
		jumplet.setTitle("Branch of branch");
		JumpletRevisions[] history = service.checkinBranchReturningVersionHistory(jumplet, DATA, "again");
		// History comes newest first: branch of branch, branch, trunk, each with its revisions.
		assertEquals(3, history.length);
		assertEquals(Arrays.asList("Branch of branch", "Branch", "Trunk"), Arrays.asList(history[0].getJumplet().getTitle(),
				history[1].getJumplet().getTitle(), history[2].getJumplet().getTitle()));
		assertEquals("trunk", history[2].getRevisions()[0].getComment());
		jumplet.setRepositoryId(branchId);
		JumpletRevisions[] committed = service.checkinCommitReturningVersionHistory(jumplet, DATA, "next", service.getLatestRevisionName(branchId));
		assertEquals(2, committed.length);
		// Committing on the branch gives a chain of branch and trunk, and the branch now has 2
		// revisions.
		assertEquals(2, committed[0].getRevisions().length);
		// Starting from the branch's first revision name, the chain runs back to the trunk.
		Jumplet[] chain = service.getJumpletVersionHistory(service.getJumpletRevisionHistory(branchId)[0].getName());
		assertEquals(Arrays.asList("Branch", "Trunk"), Arrays.asList(chain[0].getTitle(), chain[1].getTitle()));
		assertEquals(trunkRevision, service.getJumpletRevisionHistory(chain[1].getRepositoryId())[0].getName());
		// A brand-new jumplet's history is just itself.
		assertEquals(1, service.checkinAddCommitReturningVersionHistory(jumplet("New", null), DATA, null).length);
	}

	@Test
	public void ranksIssuesAndJumplets() throws Exception {
		JumpRepositoryService service = remote(JumpRepositoryService.class);
		String issueId = service.reportIssue(issue("Ranked", null, false));
		assertEquals(4.0, service.rankIssue(issueId, 4), 0.001);
		// Worked case: votes of 4 and 2 give 3.0, their mean.
		assertEquals(3.0, service.rankIssue(issueId, 2), 0.001);
		String jumpletId = service.checkinAddCommit(jumplet("Ranked", null), DATA, null);
		assertEquals(5.0, service.rankJumplet(jumpletId, 5), 0.001);
		// Ranking does not add a jumplet version.
		assertEquals(1, service.getJumpletLatestVersion(jumpletId));
		assertFails(Constants.INVALIDRANKVALUE_CODE, service, "rankJumplet", jumpletId, -1);
	}

	@Test
	public void failedWritesAreNotSavedLater() throws Exception {
		JumpRepositoryService service = remote(JumpRepositoryService.class);
		Issue issue = issue("Half written", "org-half", false);
		// A null entry in the device array makes the save fail with the generic JDK exception
		// code.
		issue.setJumpDevices(new JumpDeviceRelationship[] {null});
		assertFails(Constants.JDKEXCEPTION_CODE, service, "reportIssue", issue);
		issue.setRepositoryId(service.reportIssue(issue("Whole", "org-half", false)));
		assertFails(Constants.JDKEXCEPTION_CODE, service, "updateIssue", issue);
		// A later successful save on the same issue must not carry along the failed update's
		// title.
		service.rankIssue(issue.getRepositoryId(), 1);
		Issue[] issues = service.listIssues(new String[] {"companyId=org-half"}, null);
		// Only the whole issue exists, so the failed report left nothing behind.
		assertEquals(1, issues.length);
		assertEquals("Whole", issues[0].getTitle());
	}

	@Test
	public void answersOverlongCountsAndIdsOfTheWrongKind() throws Exception {
		JumpRepositoryService service = remote(JumpRepositoryService.class);
		Jumplet jumplet = jumplet("Counted", null);
		jumplet.setRepositoryId(service.checkinAddCommit(jumplet, DATA, null));
		service.checkinCommit(jumplet, DATA, null, service.getLatestRevisionName(jumplet.getRepositoryId()));
		// A very large count still yields the one version jumplet that exists, with no overflow.
		assertEquals(1, service.getJumpletContainer(jumplet.getRepositoryId(), 1, Integer.MAX_VALUE).getVersionJumplets().size());
		Issue issue = issue("Revised issue", null, false);
		issue.setRepositoryId(service.reportIssue(issue));
		service.updateIssue(issue);
		// An issue's revision name is rejected by the jumplet version history.
		assertFails(Constants.INVALIDREVISION_CODE, service, "getJumpletVersionHistory", service.getLatestRevisionNameByItemId(Constants.ITEMTYPE_ISSUE, "title=Revised issue"));
		// A jumplet id given as an issue id fails with the not-exist code.
		assertFails(Constants.REPOIDNOTEXIST_CODE, service, "searchJumpletByIssue", jumplet.getRepositoryId());
	}
}
