/*
 * Serializable value object recording one change to a repository item: when it happened, what kind
 * of event it was, and which item, by id and type, it concerned. Every field is set through the
 * constructor or a setter, and none is validated.
 */
package com.solviza.coreserv.repository.observers;

import java.io.Serializable;
import java.util.Date;

public class RepositoryEvent implements Serializable {

    private static final long serialVersionUID = -5654343679087125747L;

    private Date _eventDate;
    private String _eventType;
    private String _itemId;
    private String _itemType;

    public RepositoryEvent() {
    }

    /**
     * Arguments come in the order item id, event type, item type, which differs from the field
     * order; the event date stays null until setEventDate is called.
     */
    public RepositoryEvent(String itemId, String eventType, String itemType) {
        this._eventType = eventType;
        this._itemId = itemId;
        this._itemType = itemType;
    }

    public Date getEventDate() {
        return this._eventDate;
    }

    public void setEventDate(Date eventDate) {
        this._eventDate = eventDate;
    }

    public String getEventType() {
        return this._eventType;
    }

    public void setEventType(String eventType) {
        this._eventType = eventType;
    }

    public String getItemId() {
        return this._itemId;
    }

    public void setItemId(String itemId) {
        this._itemId = itemId;
    }

    public String getItemType() {
        return this._itemType;
    }

    public void setItemType(String itemType) {
        this._itemType = itemType;
    }
}
