package com.solviza.coreserv.repository.notification;

import com.solviza.coreserv.repository.exception.InternalException;

/**
 * Interface for the notification service that allows the listening by users for
 * information changes or additions to communities.
 *
 */
public interface NotificationService {
    
    /**
     * Returns the notification results for the given request.
     *
     * @param notificationRequest the request to answer
     * @return the notification results
     * @throws InternalException
     */
    public NotificationResults getNotificationResults(NotificationRequest notificationRequest) throws InternalException;

}
