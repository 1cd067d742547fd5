package com.solviza.coreserv.repository.model;

import java.io.Serializable;
import java.util.Date;

/**
 * One revision of a jumplet: a version of its node.
 */
public class Revision implements Serializable {

    /**
     * Keep fixed so that stored serialized revisions still read back.
     */
    private static final long serialVersionUID = 1606274408774325855L;

    private String name;
    private String comment;
    private Date creationDate;

    /**
     * @param name the revision name, the identifier of the version
     * @param comment the checkin comment
     * @param creationDate the date the revision was made
     */
    public Revision(String name, String comment, Date creationDate) {
        this.name = name;
        this.comment = comment;
        this.creationDate = creationDate;
    }

    /**
     * @return the revision name, the identifier of the version
     */
    public String getName() {
        return name;
    }

    /**
     * @return the checkin comment
     */
    public String getComment() {
        return comment;
    }

    /**
     * @return the date the revision was made
     */
    public Date getCreationDate() {
        // Returns the stored Date; changing it changes this revision.
        return creationDate;
    }
}
