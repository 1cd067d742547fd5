package com.solviza.coreserv.repository.observers;

/**
 * Interface declaring event type and item type constants to be used in jcr observers.
 *
 */
public interface ObserverConstants {

    /* Event type constants. */

    String EVENT_TYPE_DELETE = "DELETE";
    /**
     * The event type values are compared as plain strings, so they must stay in step with whatever
     * reads them.
     */
    String EVENT_TYPE_CREATE = "CREATE";
    String EVENT_TYPE_UPDATE = "UPDATE";

    /* Item type constants. */

    String ITEM_TYPE_JUMPLET = "JUMPLET";
    /**
     * Item types here are strings, while SearchService identifies item types by int.
     */
    String ITEM_TYPE_ISSUE = "ISSUE";
}
