package com.solviza.coreserv.repository.notification;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Represents a combination of communities and devices sent to the
 * server, together with the user, the organization and the date of the
 * last check.
 * 
 */
public class NotificationRequest implements Serializable{

    private static final long serialVersionUID = 1893809327789L;
    
    private String _organizationName;
    private String _username;
    private Date   _lastCheckDate;
    private List<NotificationChannel> _notificationChannelList;
    /**
     * @param organizationName
     * @param notificationChannelList
     * @param username
     * @param lastCheckDate
     */
    public NotificationRequest(String organizationName, List<NotificationChannel> notificationChannelList,
            String username, Date lastCheckDate) {
        // The list and the date are stored by reference, not copied, so a caller changing either
        // one afterwards changes this request too.
        super();
        this._organizationName = organizationName;
        this._notificationChannelList = notificationChannelList;
        this._username = username;
        // A null last-check date is not rejected here.
        this._lastCheckDate = lastCheckDate;
    }
    /**
     * @return the _username
     */
    public String getUsername() {
        return _username;
    }
    /**
     * @param username the _username to set
     */
    public void setUsername(String username) {
        _username = username;
    }
    /**
     * @return the _lastCheckDate
     */
    public Date getLastCheckDate() {
        return _lastCheckDate;
    }
    /**
     * @param lastCheckDate the _lastCheckDate to set
     */
    public void setLastCheckDate(Date lastCheckDate) {
        _lastCheckDate = lastCheckDate;
    }
    /**
     * @return the _organizationName
     */
    public String getOrganizationName() {
        return _organizationName;
    }
    /**
     * @param organizationName the _organizationName to set
     */
    public void setOrganizationName(String organizationName) {
        _organizationName = organizationName;
    }
    /**
     * @return the _notificationChannelList
     */
    public List<NotificationChannel> getNotificationChannelList() {
        return _notificationChannelList;
    }
    /**
     * @param notificationChannelList the _notificationChannelList to set
     */
    public void setNotificationChannelList(List<NotificationChannel> notificationChannelList) {
        _notificationChannelList = notificationChannelList;
    }    
}
