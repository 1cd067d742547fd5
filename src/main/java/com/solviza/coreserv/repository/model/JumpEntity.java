/*
 * Declares paired accessors for the metadata of a repository entity: company and owner company,
 * company id, repository id, title, synopsis, description and keywords, creation date, an int
 * type, and the application publisher and name. It defines no behaviour, so implementors hold all
 * of this state. The boolean properties use "is" getters, which bean introspection reads as
 * privateListing and applicationSpecific.
 */
package com.solviza.coreserv.repository.model;

import java.util.Date;

/**
 * Interface implemented by all core repository objects
 */
public interface JumpEntity {
    
    public String getCompany();
    
    public void setCompany(String company);
    
    public String getCompanyId();
    
    public void setCompanyId(String companyId);
    
    public Date getCreationDate();
    
    public void setCreationDate(Date creationDate);

    public String getDescription();
    
    public void setDescription(String description);
    
    public String[] getKeywords();
    
    public void setKeywords(String[] keywords);
    
    public String getRepositoryId();
    
    public void setRepositoryId(String repositoryId);
    
    public String getSynopsis();
    
    public void setSynopsis(String synopsis);

    public String getTitle();
    
    public void setTitle(String title);
    
    public int getType();
    
    public void setType(int type);
    
    public boolean isPrivateListing();
    
    public void setPrivateListing(boolean privateListing);
    
    public String getApplicationPublisher();

    public void setApplicationPublisher(String applicationPublisher);
    
    public String getApplicationName();

    public void setApplicationName(String applicationName);
    
    public boolean isApplicationSpecific();
    
    public void setApplicationSpecific(boolean isApplicationSpecific);

    public String getOwnerCompany();

    public void setOwnerCompany(String ownerCompany);
    
}
