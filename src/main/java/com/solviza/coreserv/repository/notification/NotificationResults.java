package com.solviza.coreserv.repository.notification;

import com.solviza.coreserv.repository.observers.RepositoryEvent;
import com.solviza.coreserv.repository.search.SearchResults;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds a Map of issue IDs to the corresponding RepositoryEvents, and the
 * server date.
 * 
 */
public class NotificationResults extends SearchResults implements Serializable {

    private static final long serialVersionUID = 14883892093L;

    // list of events per issue id
    private Map<String, List<RepositoryEvent>> _issueNotificationEventMap = new HashMap<String, List<RepositoryEvent>>();
    private Date _serverDate;
    
    /**
     * @return the _issueNotificationEventMap
     */
    public Map<String, List<RepositoryEvent>> getIssueNotificationEventMap() {
        return _issueNotificationEventMap;
    }
    public void addIssueNotificationEvent(String issueId, RepositoryEvent event) {
        
        // The map is created lazily again in case it has been set to null, since this class never
        // assigns null itself.
        if(_issueNotificationEventMap == null ) {
            _issueNotificationEventMap = new HashMap<String, List<RepositoryEvent>>();
        }
        
        // The first event for an issue creates its list; later events are appended in the order
        // they are added, and duplicates are kept.
        if ( !_issueNotificationEventMap.containsKey(issueId) ) {
            _issueNotificationEventMap.put(issueId, new ArrayList<RepositoryEvent>());
        }
        List<RepositoryEvent> values = _issueNotificationEventMap.get(issueId);
        values.add(event);
    }
    
    /**
     * @return the serverDate
     */
    public Date getServerDate() {
        return _serverDate;
    }
    /**
     * @param serverDate the serverDate to set
     */
    public void setServerDate(Date serverDate) {
        this._serverDate = serverDate;
    }
    
}
