package com.solviza.coreserv.repository.model;

import com.solviza.coreserv.repository.RepositoryObject;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Date;

/**
 * A versioned binary fix, attached to issues.
 * Each field but those in Constants.TRANSIENT_FIELD is stored as the node property of its name.
 */
public class Jumplet implements JumpEntity, RepositoryObject, Serializable {

    /**
     * Keep this value fixed so that instances serialized earlier still deserialize after the class
     * changes.
     */
    private static final long serialVersionUID = 3503155377126515541L;

    /**
     * Each field name is also the name of the node property it is stored under, so renaming a
     * field changes which property it maps to.
     */
    private String repositoryId;
    private String title;
    private String synopsis;
    private String description;
    private String[] keywords;
    /**
     * Stays 0 until set.
     */
    private int type;
    private String company;
    private String companyId;
    private String ownerCompany;
    private Date creationDate;
    /**
     * Stays false, so the item is not private, until set.
     */
    private boolean privateListing;
    private String applicationName;
    private String applicationPublisher;
    private boolean applicationSpecific;
    private String version;
    private String localId;
    private String[] relatedIssueIds;

    /**
     * @return the repository id, the node identifier
     */
    public String getRepositoryId() {
        return repositoryId;
    }

    /**
     * @param repositoryId the repository id, the node identifier
     */
    public void setRepositoryId(String repositoryId) {
        this.repositoryId = repositoryId;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title the title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the synopsis
     */
    public String getSynopsis() {
        return synopsis;
    }

    /**
     * @param synopsis the synopsis
     */
    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the keywords
     */
    public String[] getKeywords() {
        // Returns the stored array itself, so changes made by the caller show up in this jumplet.
        return keywords;
    }

    /**
     * @param keywords the keywords
     */
    public void setKeywords(String[] keywords) {
        // Keeps the given array, not a copy.
        this.keywords = keywords;
    }

    /**
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * @param type the type
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * @return the company name
     */
    public String getCompany() {
        return company;
    }

    /**
     * @param company the company name
     */
    public void setCompany(String company) {
        this.company = company;
    }

    /**
     * @return the company id, the organization that owns the item
     */
    public String getCompanyId() {
        return companyId;
    }

    /**
     * @param companyId the company id, the organization that owns the item
     */
    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    /**
     * @return the company that owns the application
     */
    public String getOwnerCompany() {
        return ownerCompany;
    }

    /**
     * @param ownerCompany the company that owns the application
     */
    public void setOwnerCompany(String ownerCompany) {
        this.ownerCompany = ownerCompany;
    }

    /**
     * @return the creation date
     */
    public Date getCreationDate() {
        return creationDate;
    }

    /**
     * @param creationDate the creation date
     */
    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * @return whether only the own company sees the item
     */
    public boolean isPrivateListing() {
        return privateListing;
    }

    /**
     * @param privateListing whether only the own company sees the item
     */
    public void setPrivateListing(boolean privateListing) {
        this.privateListing = privateListing;
    }

    /**
     * @return the application name
     */
    public String getApplicationName() {
        return applicationName;
    }

    /**
     * @param applicationName the application name
     */
    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    /**
     * @return the application publisher
     */
    public String getApplicationPublisher() {
        return applicationPublisher;
    }

    /**
     * @param applicationPublisher the application publisher
     */
    public void setApplicationPublisher(String applicationPublisher) {
        this.applicationPublisher = applicationPublisher;
    }

    /**
     * @return whether the item applies to one application only
     */
    public boolean isApplicationSpecific() {
        return applicationSpecific;
    }

    /**
     * @param isApplicationSpecific whether the item applies to one application only
     */
    public void setApplicationSpecific(boolean isApplicationSpecific) {
        this.applicationSpecific = isApplicationSpecific;
    }

    /**
     * @return the version name of the revision the jumplet was read from
     */
    public String getVersion() {
        return version;
    }

    /**
     * @param version the version name of the revision the jumplet was read from
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * @return the local id
     */
    public String getLocalId() {
        return localId;
    }

    /**
     * @param localId the local id
     */
    public void setLocalId(String localId) {
        this.localId = localId;
    }

    /**
     * @return the repository ids of the attached issues
     */
    public String[] getRelatedIssueIds() {
        // Returns the stored array itself; it is null until set.
        return relatedIssueIds;
    }

    /**
     * @param relatedIssueIds the repository ids of the attached issues
     */
    public void setRelatedIssueIds(String[] relatedIssueIds) {
        // Keeps the given array, not a copy.
        this.relatedIssueIds = relatedIssueIds;
    }

    /**
     * Sets the value of the field.
     *
     * @param field the field to set
     * @param fieldValue the value to set it to
     */
    public void setClassField(Field field, Object fieldValue) {
        try {
            // The access check is made for this class, so its own private fields can be set; a
            // final field, such as serialVersionUID, fails.
            field.set(this, fieldValue);
        } catch (IllegalAccessException e) {
            // Rethrown unchecked so callers need not declare the reflection exception.
            throw new IllegalStateException("Can not set the field " + field.getName(), e);
        }
    }
}
