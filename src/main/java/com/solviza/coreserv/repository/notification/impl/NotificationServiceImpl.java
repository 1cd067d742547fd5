/*
 * Builds a NotificationResults from the events the RepositoryObserver recorded since the request's
 * last check date. An issue event is reported against that issue, while a jumplet event is traced
 * through the jumplet's related issue ids to each of those issues. report reads each issue and
 * keeps the event only when the issue is visible to the requesting organization and fits one of
 * its channels, which matches decides, asking DeviceServiceHelper for a channel's device pair when
 * needed.
 */
package com.solviza.coreserv.repository.notification.impl;

import com.solviza.coreserv.repository.Constants;
import com.solviza.coreserv.repository.dao.JumpletDao;
import com.solviza.coreserv.repository.dao.RepositoryDao;
import com.solviza.coreserv.repository.device.service.DeviceServiceHelper;
import com.solviza.coreserv.repository.exception.InternalException;
import com.solviza.coreserv.repository.exception.InvalidItemIdException;
import com.solviza.coreserv.repository.model.Issue;
import com.solviza.coreserv.repository.model.JumpDeviceRelationship;
import com.solviza.coreserv.repository.notification.NotificationChannel;
import com.solviza.coreserv.repository.notification.NotificationRequest;
import com.solviza.coreserv.repository.notification.NotificationResults;
import com.solviza.coreserv.repository.notification.NotificationService;
import com.solviza.coreserv.repository.observers.ObserverConstants;
import com.solviza.coreserv.repository.observers.RepositoryEvent;
import com.solviza.coreserv.repository.observers.RepositoryObserver;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports the repository events that the observer kept, per issue, for the issues that match the
 * request's channels and are visible to its organization.
 */
public class NotificationServiceImpl implements NotificationService {

    private RepositoryDao _repositoryDao;
    private JumpletDao _jumpletDao;
    private RepositoryObserver _repositoryObserver;
    private DeviceServiceHelper _deviceServiceHelper;

    /**
     * @param repositoryDao - the repository base
     * @param jumpletDao - jumplet storage and revisions
     * @param repositoryObserver - the observer that keeps the events
     * @param deviceServiceHelper - resolves the channels' device ids
     */
    public NotificationServiceImpl(RepositoryDao repositoryDao, JumpletDao jumpletDao, RepositoryObserver repositoryObserver, DeviceServiceHelper deviceServiceHelper) {
        _repositoryDao = repositoryDao;
        _jumpletDao = jumpletDao;
        _repositoryObserver = repositoryObserver;
        _deviceServiceHelper = deviceServiceHelper;
    }

    public NotificationResults getNotificationResults(NotificationRequest notificationRequest) throws InternalException {
        NotificationResults results = new NotificationResults();
        results.setServerDate(new Date());
        // Keyed by issue id, so an issue hit by several events is returned once, in the order of
        // its first hit; a later hit replaces the stored Issue with the one read for that event.
        Map<String, Issue> hitIssues = new LinkedHashMap<String, Issue>();
        // getEvents treats a null last check date as no lower bound and leaves out events dated
        // exactly at that date.
        for (RepositoryEvent event : _repositoryObserver.getEvents(notificationRequest.getLastCheckDate())) {
            if (event.getItemType().equals(ObserverConstants.ITEM_TYPE_ISSUE)) {
                report(event.getItemId(), event, notificationRequest, results, hitIssues);
                continue;
            }
            try {
                // Each related issue gets the same event, so one jumplet change can be listed
                // under several issues.
                for (String issueId : _jumpletDao.read(_repositoryDao.getItemNode(event.getItemId(), Constants.ITEMTYPE_JUMPLET), null).getRelatedIssueIds()) {
                    report(issueId, event, notificationRequest, results, hitIssues);
                }
            } catch (InvalidItemIdException e) {
                // the jumplet was deleted: its issues are not known any more
            }
        }
        results.setHitIssues(hitIssues.values().toArray(new Issue[0]));
        return results;
    }

    /**
     * When the issue can no longer be read, the event is kept only if it is the deletion of that
     * very issue; the issue is then not added to the hit issues, and a jumplet event naming a
     * missing issue is dropped.
     */
    private void report(String issueId, RepositoryEvent event, NotificationRequest request, NotificationResults results, Map<String, Issue> hitIssues) throws InternalException {
        Issue issue;
        try {
            issue = _repositoryDao.read(_repositoryDao.getItemNode(issueId, Constants.ITEMTYPE_ISSUE), Issue.class);
        } catch (InvalidItemIdException e) {
            if (event.getEventType().equals(ObserverConstants.EVENT_TYPE_DELETE) && event.getItemType().equals(ObserverConstants.ITEM_TYPE_ISSUE)) {
                results.addIssueNotificationEvent(issueId, event);
            }
            return;
        }
        if (RepositoryDao.isVisible(issue, request.getOrganizationName()) && matches(issue, request)) {
            results.addIssueNotificationEvent(issueId, event);
            hitIssues.put(issueId, issue);
        }
    }

    /**
     * The first fitting channel returns true. A channel naming an application is skipped unless
     * the issue has that application name. Null jump devices, or a channel with both sides ANY,
     * match at once; an issue with an empty device array matches no further.
     */
    private boolean matches(Issue issue, NotificationRequest request) throws InternalException {
        for (NotificationChannel channel : request.getNotificationChannelList()) {
            String referenceId = channel.getReferenceDeviceId();
            String targetId = channel.getTargetDeviceId();
            boolean anyReference = NotificationChannel.REFERNCE_DEVICE_ANY.equals(referenceId);
            boolean anyTarget = NotificationChannel.TARGET_DEVICE_ANY.equals(targetId);
            if (channel.getApplicationName() != null && !channel.getApplicationName().equals(issue.getApplicationName())) {
                continue;
            }
            if (issue.getJumpDevices() == null || anyReference && anyTarget) {
                return true;
            }
            // The ANY side is replaced by the other side's id, so the helper always gets two
            // concrete ids; e.g. reference ANY and target T1 fetches ("T1", "T1"), and only the
            // target half is compared below.
            JumpDeviceRelationship pair = _deviceServiceHelper.fetchDeviceInformation(anyReference ? targetId : referenceId, anyTarget ? referenceId : targetId).getJumpDevices();
            for (JumpDeviceRelationship devices : issue.getJumpDevices()) {
                // Each side compares manufacturer and model, and an ANY side passes unchecked; one
                // fitting pair in the issue suffices.
                if ((anyReference || pair.getReferenceManufacturer().equals(devices.getReferenceManufacturer()) && pair.getReferenceModel().equals(devices.getReferenceModel()))
                        && (anyTarget || pair.getTargetManufacturer().equals(devices.getTargetManufacturer()) && pair.getTargetModel().equals(devices.getTargetModel()))) {
                    return true;
                }
            }
        }
        return false;
    }
}
