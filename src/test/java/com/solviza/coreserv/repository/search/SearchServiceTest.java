/*
 * Covers search through JumpRepositoryService and the local SearchService bean: basic text search
 * with paging and score order, advanced criteria that must all match, property lookup of ids and
 * revision names, jumplet search by issue, and plugin issue selection. Plugin issues are filtered
 * by namespace, device profile, application and version range. Each test creates items with its
 * own distinctive words or plugin namespace and asserts on those.
 */
package com.solviza.coreserv.repository.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.solviza.coreserv.repository.Constants;
import com.solviza.coreserv.repository.CoreservTestCase;
import com.solviza.coreserv.repository.model.ApplicationProfile;
import com.solviza.coreserv.repository.model.Issue;
import com.solviza.coreserv.repository.model.JumpDeviceRelationship;
import com.solviza.coreserv.repository.service.JumpRepositoryService;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class SearchServiceTest extends CoreservTestCase {

	private static final byte[] DATA = {1};

	@Test
	public void basicSearchPagesHitsInScoreOrder() throws Exception {
		JumpRepositoryService service = remote(JumpRepositoryService.class);
		// The word appears three times in this title, and the issue is also ranked 4; it is
		// expected to come back as the top hit.
		Issue issue = issue("quokka quokka quokka", null, false);
		String issueId = service.reportIssue(issue);
		service.rankIssue(issueId, 4);
		String jumpletId = service.checkinAddCommit(jumplet("quokka fix for a long title", null), DATA, null);
		issue.setTitle("quokka again in a much longer title with more words");
		// Reporting the same object again creates a second issue, which makes three hits in all:
		// two issues and one jumplet.
		service.reportIssue(issue);
		SearchResults all = service.basicSearch(0, 10, "quokka");
		assertEquals(3, all.getHitItemProfiles().length);
		assertEquals(issueId, all.getHitItemProfiles()[0].getItemId());
		// The top hit's profile carries the ranking of 4.0 and one vote.
		assertEquals(4.0, all.getHitItemProfiles()[0].getRanking(), 0.001);
		assertEquals(1, all.getHitItemProfiles()[0].getTotalVotes());
		assertEquals(2, all.getHitIssues().length);
		assertEquals(jumpletId, all.getHitJumplets()[0].getRepositoryId());
		// Start index 1 and page size 1 return exactly the second hit of the full list.
		SearchResults page = service.basicSearch(1, 1, "quokka");
		assertEquals(1, page.getHitItemProfiles().length);
		assertEquals(all.getHitItemProfiles()[1].getItemId(), page.getHitItemProfiles()[0].getItemId());
		// A start index past the three hits gives an empty page rather than an error.
		assertEquals(0, service.basicSearch(3, 10, "quokka").getHitItemProfiles().length);
		// A query with an apostrophe gives no hits rather than an error.
		assertEquals(0, service.basicSearch(0, 10, "it's").getHitItemProfiles().length);
	}

	@Test
	public void advancedSearchNeedsEveryCriteria() throws Exception {
		JumpRepositoryService service = remote(JumpRepositoryService.class);
		Issue issue = issue("wombat crash", null, false);
		issue.setDescription("on the numbat screen");
		String both = service.reportIssue(issue);
		service.reportIssue(issue("wombat freeze", null, false));
		// Both criteria must match, so only the issue whose title and description both contain the
		// words is found.
		SearchResults results = service.advancedSearch(0, 10, new SearchCriteria[] {new SearchCriteria("title", "wombat"), new SearchCriteria("description", "numbat")});
		assertEquals(1, results.getHitItemProfiles().length);
		assertEquals(both, results.getHitIssues()[0].getRepositoryId());
		assertEquals(2, service.advancedSearch(0, 10, new SearchCriteria[] {new SearchCriteria("title", "wombat")}).getHitIssues().length);
		// An empty criteria array and a blank text are both rejected with the empty-expression
		// code.
		assertFails(Constants.EMPTYSEARCHEXPRESSION_CODE, service, "advancedSearch", 0, 10, new SearchCriteria[0]);
		assertFails(Constants.EMPTYSEARCHEXPRESSION_CODE, service, "basicSearch", 0, 10, " ");
	}

	@Test
	public void findsItemIdsAndLatestRevisionsByProperties() throws Exception {
		JumpRepositoryService service = remote(JumpRepositoryService.class);
		String jumpletId = service.checkinAddCommit(jumplet("Located", "org-locate"), DATA, null);
		// The property string is a semicolon-separated list of key=value pairs; here title and
		// organization together pick the jumplet.
		assertEquals(jumpletId, service.getItemRepositoryId(Constants.ITEMTYPE_JUMPLET, "title=Located;companyId=org-locate"));
		assertEquals(service.getLatestRevisionName(jumpletId), service.getLatestRevisionNameByItemId(Constants.ITEMTYPE_JUMPLET, "title=Located"));
		// The same properties looked up as an issue find nothing, because only a jumplet has them.
		assertFails(Constants.REPOIDNOTEXIST_CODE, service, "getItemRepositoryId", Constants.ITEMTYPE_ISSUE, "title=Located");
	}

	@Test
	public void searchesJumpletsByIssue() throws Exception {
		JumpRepositoryService service = remote(JumpRepositoryService.class);
		String issueId = service.reportIssue(issue("Searched", null, false));
		String otherId = service.reportIssue(issue("Searched too", null, false));
		String jumpletId = service.checkinAddCommit(jumplet("Attached", null), DATA, null);
		String otherJumpletId = service.checkinAddCommit(jumplet("Attached too", null), DATA, null);
		service.attachIssuesToJumplet(jumpletId, new String[] {issueId, otherId});
		service.attachIssuesToJumplet(otherJumpletId, new String[] {otherId});
		assertEquals(jumpletId, service.searchJumpletByIssue(issueId)[0].getRepositoryId());
		// Worked case: the first jumplet is linked to both issues and the second to one of them,
		// so searching both issues gives 2 jumplets, not 3.
		assertEquals(2, bean(SearchService.class).searchJumpletByIssue(new String[] {issueId, otherId}).length);
		// Text that is not an id format is rejected before any lookup.
		assertFails(Constants.INVALIDREPOIDFORMAT_CODE, service, "searchJumpletByIssue", "it's");
		// A raw repository query: the jumplet path plus a predicate on the prefixed title property
		// gives one node.
		assertEquals(1, bean(SearchService.class).repoSearch(Constants.JUMPREPO_JUMPLET_PATH + "[@tira-jrs:title = 'Attached too']").getNodes().getSize());
	}

	/**
	 * Builds a plugin issue in a fixed namespace with the given version and at most one device
	 * pair; null leaves the devices unset.
	 */
	private static Issue plugin(String title, String version, JumpDeviceRelationship devices) {
		Issue issue = issue(title, null, false);
		issue.setJumpPlugin(true);
		issue.setPluginNamespaceUri("urn:plugin:keys");
		issue.setPluginVersion(version);
		issue.setJumpDevices(devices == null ? null : new JumpDeviceRelationship[] {devices});
		return issue;
	}

	@Test
	public void pluginIssuesFollowDevicesApplicationAndVersion() throws Exception {
		JumpRepositoryService service = remote(JumpRepositoryService.class);
		// Worked case for the range 1.0 to 2.9 with the profile below. Kept: exact devices at 1.2,
		// the generic reference at 2.9 (upper bound inclusive), the device-less issue at 1.0
		// (lower bound inclusive), and the issue for the profile's own application. Left out: the
		// other device, 2.10 (numerically above 2.9, although it sorts below it as text), the
		// other application, and the non-plugin issue.
		String exact = service.reportIssue(plugin("exact", "1.2", new JumpDeviceRelationship("Nokia", "N95", "Sony Ericsson", "P1i")));
		String generic = service.reportIssue(plugin("generic", "2.9", new JumpDeviceRelationship("Generic", "Generic", "Sony Ericsson", "P1i")));
		String any = service.reportIssue(plugin("any", "1.0", null));
		service.reportIssue(plugin("other device", "1.2", new JumpDeviceRelationship("Nokia", "6230", "Sony Ericsson", "P1i")));
		service.reportIssue(plugin("too new", "2.10", null));
		Issue otherApplication = plugin("other application", "1.2", null);
		otherApplication.setApplicationSpecific(true);
		otherApplication.setApplicationName("Chess");
		service.reportIssue(otherApplication);
		otherApplication.setApplicationName("Snake");
		String ownApplication = service.reportIssue(otherApplication);
		Issue noPlugin = plugin("no plugin", "1.2", null);
		noPlugin.setJumpPlugin(false);
		service.reportIssue(noPlugin);
		ApplicationProfile profile = new ApplicationProfile();
		profile.setApplicationName("Snake");
		profile.setReferenceDeviceId("200");
		profile.setTargetDeviceId("300");
		HashSet<String> ids = new HashSet<String>();
		for (Issue issue : service.getPluginIssues("urn:plugin:keys", "1.0", "2.9", profile)) {
			ids.add(issue.getRepositoryId());
		}
		assertEquals(new HashSet<String>(Arrays.asList(exact, generic, any, ownApplication)), ids);
		// Without bounds only the version filter falls away, so the four issues plus the 2.10 one
		// make 5.
		assertEquals(5, service.getPluginIssues("urn:plugin:keys", null, null, profile).length);
		// The bean's overload matches by title and a version: the generic issue is found with 2.9
		// but not with 1.0.
		Issue[] byName = bean(SearchService.class).getPluginIssues("generic", "title", "2.9", profile);
		assertArrayEquals(new String[] {generic}, new String[] {byName[0].getRepositoryId()});
		assertEquals(0, bean(SearchService.class).getPluginIssues("generic", "title", "1.0", profile).length);
	}

	@Test
	public void pluginIssuesLeaveOutVersionsThatAreNoNumbers() throws Exception {
		JumpRepositoryService service = remote(JumpRepositoryService.class);
		Issue issue = plugin("numbered", "1.5", null);
		issue.setPluginNamespaceUri("urn:plugin:versions");
		String numbered = service.reportIssue(issue);
		// Reports a second issue whose version is not a number.
		issue.setPluginVersion("1.x");
		service.reportIssue(issue);
		ApplicationProfile profile = new ApplicationProfile();
		profile.setReferenceDeviceId("200");
		profile.setTargetDeviceId("300");
		// The non-numeric version is left out both with two bounds and with only a lower bound.
		assertArrayEquals(new String[] {numbered}, new String[] {service.getPluginIssues("urn:plugin:versions", "1.0", "2.0", profile)[0].getRepositoryId()});
		assertEquals(1, service.getPluginIssues("urn:plugin:versions", "1.0", null, profile).length);
	}
}
