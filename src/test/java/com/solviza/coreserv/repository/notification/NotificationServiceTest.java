/*
 * Checks the events that RepositoryObserver records and how NotificationService filters them by
 * organization, channel and since-date. Each test takes a start time just before its first write,
 * so the events since then include its own. The events helper narrows a list to one item and
 * renders each event as "TYPE EVENT", so order and multiplicity can be compared as plain lists.
 * Results map issue ids to their events and list the hit issues separately.
 */
package com.solviza.coreserv.repository.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solviza.coreserv.repository.CoreservTestCase;
import com.solviza.coreserv.repository.model.Issue;
import com.solviza.coreserv.repository.model.JumpDeviceRelationship;
import com.solviza.coreserv.repository.observers.RepositoryEvent;
import com.solviza.coreserv.repository.observers.RepositoryObserver;
import com.solviza.coreserv.repository.service.JumpRepositoryAdminService;
import com.solviza.coreserv.repository.service.JumpRepositoryService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class NotificationServiceTest extends CoreservTestCase {

	private static final byte[] DATA = {3};

	/**
	 * Keeps the order the events arrive in and drops events of other items; an event with a null
	 * item id would throw here.
	 */
	private static List<String> events(List<RepositoryEvent> events, String itemId) {
		List<String> types = new ArrayList<String>();
		for (RepositoryEvent event : events) {
			if (event.getItemId().equals(itemId)) {
				types.add(event.getItemType() + " " + event.getEventType());
			}
		}
		return types;
	}

	/**
	 * In these tests ANY is passed as the device id when a device should not narrow the match, and
	 * a null application name lets issues of any application through.
	 */
	private static NotificationChannel channel(String referenceDeviceId, String targetDeviceId, String applicationName) {
		NotificationChannel channel = new NotificationChannel();
		channel.setReferenceDeviceId(referenceDeviceId);
		channel.setTargetDeviceId(targetDeviceId);
		channel.setApplicationName(applicationName);
		return channel;
	}

	@Test
	public void observerRecordsOneEventPerItemAndTypeForEachSave() throws Exception {
		JumpRepositoryService service = remote(JumpRepositoryService.class);
		// Backs off one millisecond, so writes in the same millisecond as this line still fall
		// after the start.
		Date start = new Date(System.currentTimeMillis() - 1);
		Issue issue = issue("Observed", null, false);
		issue.setJumpDevices(new JumpDeviceRelationship[] {new JumpDeviceRelationship("Nokia", "N95", "Nokia", "6230")});
		// Stores the new id back into the object, so the update and the delete below target the
		// same issue.
		issue.setRepositoryId(service.reportIssue(issue));
		issue.setTitle("Observed again");
		service.updateIssue(issue);
		String jumpletId = service.checkinAddCommit(jumplet("Observed", null), DATA, null);
		remote(JumpRepositoryAdminService.class).deleteIssue(issue.getRepositoryId());
		List<RepositoryEvent> events = bean(RepositoryObserver.class).getEvents(start);
		// Each save of the issue records exactly one event, and they come back in order: create,
		// update, delete.
		assertEquals(Arrays.asList("ISSUE CREATE", "ISSUE UPDATE", "ISSUE DELETE"), events(events, issue.getRepositoryId()));
		assertEquals(Arrays.asList("JUMPLET CREATE"), events(events, jumpletId));
	}

	@Test
	public void reportsIssueAndJumpletEventsPerIssue() throws Exception {
		JumpRepositoryService service = remote(JumpRepositoryService.class);
		NotificationService notifications = remote(NotificationService.class);
		Date start = new Date(System.currentTimeMillis() - 1);
		String issueId = service.reportIssue(issue("Notified", null, false));
		String jumpletId = service.checkinAddCommit(jumplet("Notified", null), DATA, null);
		// Attaching the issue counts as a JUMPLET UPDATE, and the jumplet's events are filed under
		// the attached issue's entry in the map.
		service.attachIssuesToJumplet(jumpletId, new String[] {issueId});
		NotificationResults results = notifications.getNotificationResults(
				new NotificationRequest(null, Collections.singletonList(channel("ANY", "ANY", null)), "user", start));
		List<RepositoryEvent> events = results.getIssueNotificationEventMap().get(issueId);
		assertEquals(Arrays.asList("ISSUE CREATE"), events(events, issueId));
		assertEquals(Arrays.asList("JUMPLET CREATE", "JUMPLET UPDATE"), events(events, jumpletId));
		assertEquals(issueId, results.getHitIssues()[0].getRepositoryId());
		// Uses the server date from the first answer as the next since-date, so the second window
		// starts where the first one ended and holds nothing new for this issue.
		NotificationResults later = notifications.getNotificationResults(
				new NotificationRequest(null, Collections.singletonList(channel("ANY", "ANY", null)), "user", results.getServerDate()));
		assertNull(later.getIssueNotificationEventMap().get(issueId));
	}

	@Test
	public void matchesChannelsAndOrganization() throws Exception {
		JumpRepositoryService service = remote(JumpRepositoryService.class);
		Date start = new Date(System.currentTimeMillis() - 1);
		Issue issue = issue("Channel", "org-channel", true);
		issue.setApplicationName("Snake");
		issue.setJumpDevices(new JumpDeviceRelationship[] {new JumpDeviceRelationship("Nokia", "N95", "Sony Ericsson", "P1i")});
		// One Issue object is reused. Each report below changes a single aspect (organization,
		// reference device, devices removed, application) and gets a new id.
		String exact = service.reportIssue(issue);
		issue.setCompanyId("org-else");
		service.reportIssue(issue);
		issue.setCompanyId("org-channel");
		issue.setJumpDevices(new JumpDeviceRelationship[] {new JumpDeviceRelationship("Nokia", "6230", "Sony Ericsson", "P1i")});
		String otherDevice = service.reportIssue(issue);
		issue.setJumpDevices(null);
		String anyDevice = service.reportIssue(issue);
		issue.setApplicationName("Chess");
		String otherApplication = service.reportIssue(issue);
		// Reported in a different organization and then deleted; it still shows up in both
		// requests below.
		String deleted = service.reportIssue(issue("Deleted", "org-else", true));
		remote(JumpRepositoryAdminService.class).deleteIssue(deleted);
		NotificationResults results = remote(NotificationService.class).getNotificationResults(new NotificationRequest("org-channel",
				Arrays.asList(channel("200", "ANY", "Snake"), channel("ANY", "300", "Unknown")), "user", start));
		// The first channel, by its reference device and application, matches the exact issue and
		// the issue without devices; the issue in the other organization is excluded, and the
		// second channel adds nothing.
		assertEquals(new HashSet<String>(Arrays.asList(exact, anyDevice, deleted)), results.getIssueNotificationEventMap().keySet());
		// Only two hit issues are listed, because the deleted issue has an entry in the map but no
		// hit.
		assertEquals(2, results.getHitIssues().length);
		// For the deleted issue the map holds only its delete event.
		assertEquals(Arrays.asList("ISSUE DELETE"), events(results.getIssueNotificationEventMap().get(deleted), deleted));
		results = remote(NotificationService.class).getNotificationResults(new NotificationRequest("org-channel",
				Arrays.asList(channel("201", "300", null)), "user", start));
		// With no application filter this channel also catches the other-device and
		// other-application issues, but not the exact-device issue.
		assertEquals(new HashSet<String>(Arrays.asList(otherDevice, anyDevice, otherApplication, deleted)), results.getIssueNotificationEventMap().keySet());
	}
}
