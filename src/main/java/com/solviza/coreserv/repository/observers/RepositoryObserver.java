/*
 * Listens synchronously to node and property changes below the repository root. onEvent takes one
 * save's batch, maps each event to the issue or jumplet node it concerns through getItemType,
 * drops everything else, collapses duplicates and appends the rest to a shared list. getEvents
 * copies from that list; both methods lock on the list itself.
 */
package com.solviza.coreserv.repository.observers;

import com.solviza.coreserv.repository.Constants;
import com.solviza.coreserv.repository.dao.RepositoryDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.jcr.RepositoryException;
import javax.jcr.observation.Event;
import javax.jcr.observation.EventIterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.jackrabbit.core.observation.SynchronousEventListener;

/**
 * Turns the adding and removing of issue and jumplet nodes and the changes to their properties
 * into RepositoryEvents, one per item and event type for each save, and keeps them for the
 * notification service. Changes to jcr: properties, which checkins make, are no update.
 */
public class RepositoryObserver implements SynchronousEventListener {

    private static Log _logger = LogFactory.getLog(RepositoryObserver.class);

    private List<RepositoryEvent> _events = new ArrayList<RepositoryEvent>();

    /**
     * Registers the observer on the repository.
     * @param repositoryDao - the repository base
     * @throws RepositoryException
     */
    public RepositoryObserver(RepositoryDao repositoryDao) throws RepositoryException {
        // Deep listening with no identifier or node type filter; noLocal false delivers this
        // session's own changes too.
        repositoryDao.getSession().getWorkspace().getObservationManager().addEventListener(this,
                Event.NODE_ADDED | Event.NODE_REMOVED | Event.PROPERTY_ADDED | Event.PROPERTY_CHANGED | Event.PROPERTY_REMOVED,
                Constants.SLASH + Constants.JUMPREPO_ROOT, true, null, null, false);
    }

    public void onEvent(EventIterator events) {
        Map<String, RepositoryEvent> saved = new LinkedHashMap<String, RepositoryEvent>();
        while (events.hasNext()) {
            Event event = events.nextEvent();
            try {
                boolean nodeEvent = event.getType() == Event.NODE_ADDED || event.getType() == Event.NODE_REMOVED;
                String path = event.getPath();
                // A property event's path ends in the property name, so its item is the parent
                // node.
                String itemPath = nodeEvent ? path : path.substring(0, path.lastIndexOf(Constants.SLASH));
                String itemType = getItemType(itemPath);
                // Changes on nodes below an item, and properties named jcr:..., are skipped.
                if (itemType == null || !nodeEvent && path.substring(itemPath.length() + 1).startsWith("jcr:")) {
                    continue;
                }
                String eventType = event.getType() == Event.NODE_ADDED ? ObserverConstants.EVENT_TYPE_CREATE
                        : event.getType() == Event.NODE_REMOVED ? ObserverConstants.EVENT_TYPE_DELETE : ObserverConstants.EVENT_TYPE_UPDATE;
                RepositoryEvent repositoryEvent = new RepositoryEvent(event.getIdentifier(), eventType, itemType);
                repositoryEvent.setEventDate(new Date(event.getDate()));
                // The key joins node identifier and event type; a JCR property event carries its
                // parent node's identifier, so all property changes of one item in a batch
                // collapse into one update with the first event's date.
                if (!saved.containsKey(event.getIdentifier() + eventType)) {
                    saved.put(event.getIdentifier() + eventType, repositoryEvent);
                }
            } catch (RepositoryException e) {
                _logger.warn("Could not record a repository event", e);
            }
        }
        synchronized (_events) {
            for (RepositoryEvent event : saved.values()) {
                // An update is dropped when the same item was created in this batch, so a new item
                // shows only as a create.
                if (!event.getEventType().equals(ObserverConstants.EVENT_TYPE_UPDATE) || !saved.containsKey(event.getItemId() + ObserverConstants.EVENT_TYPE_CREATE)) {
                    _events.add(event);
                }
            }
        }
    }

    /**
     * @param after - a date, or null for all events
     * @return the events after that date, oldest first
     */
    public List<RepositoryEvent> getEvents(Date after) {
        List<RepositoryEvent> events = new ArrayList<RepositoryEvent>();
        synchronized (_events) {
            for (RepositoryEvent event : _events) {
                // Strictly after the date; the returned copy lets callers iterate without the
                // lock.
                if (after == null || event.getEventDate().after(after)) {
                    events.add(event);
                }
            }
        }
        return events;
    }

    private static String getItemType(String path) {
        String parent = path.substring(0, path.lastIndexOf(Constants.SLASH));
        // A same-name-sibling index such as [2] is stripped, and the parent must be exactly its
        // type's item root.
        String name = path.substring(parent.length() + 1).replaceAll("\\[\\d+\\]$", "");
        if (parent.equals(RepositoryDao.getItemRootPath(Constants.ITEMTYPE_ISSUE)) && name.equals(Constants.JUMPREPO_ISSUE)) {
            return ObserverConstants.ITEM_TYPE_ISSUE;
        }
        if (parent.equals(RepositoryDao.getItemRootPath(Constants.ITEMTYPE_JUMPLET)) && name.equals(Constants.JUMPREPO_JUMPLET)) {
            return ObserverConstants.ITEM_TYPE_JUMPLET;
        }
        return null;
    }
}
