package com.solviza.coreserv.repository.search;

import java.io.Serializable;

/**
 * The repository id, type and ranking of one search hit.
 */
public class HitItemProfile implements Serializable {

    /**
     * Keep fixed so that serialized hits from earlier builds still deserialize.
     */
    private static final long serialVersionUID = -742448475071325111L;

    private String itemId;
    private int itemType;
    /**
     * 0 when the node has no ranking property.
     */
    private double ranking;
    /**
     * 0 when the node has no total votes property.
     */
    private long totalVotes;

    /**
     * @param itemId the repository id
     * @param itemType the item type, Constants.ITEMTYPE_ISSUE or ITEMTYPE_JUMPLET
     * @param ranking the average rate
     * @param totalVotes the number of votes
     */
    public HitItemProfile(String itemId, int itemType, double ranking, long totalVotes) {
        this.itemId = itemId;
        this.itemType = itemType;
        this.ranking = ranking;
        this.totalVotes = totalVotes;
    }

    /**
     * @return the repository id
     */
    public String getItemId() {
        return itemId;
    }

    /**
     * @return the item type, Constants.ITEMTYPE_ISSUE or ITEMTYPE_JUMPLET
     */
    public int getItemType() {
        return itemType;
    }

    /**
     * @return the average rate
     */
    public double getRanking() {
        return ranking;
    }

    /**
     * @return the number of votes
     */
    public long getTotalVotes() {
        return totalVotes;
    }
}
