package com.solviza.coreserv.repository.service;

import com.solviza.coreserv.repository.exception.InternalException;
import com.solviza.coreserv.repository.exception.InvalidItemIdException;
import com.solviza.coreserv.repository.exception.SecurityException;

import org.acegisecurity.annotation.Secured;

/**
 * Jump repository operations that require a special authority.
 *
 */
public interface JumpRepositoryAdminService {

    /**
     * Unlike the delete operations, this one carries no Secured annotation here, so any access
     * check must come from elsewhere.
     */
    void cleanRepository() throws InternalException;

    /**
     * The whole repository is returned as one byte array held in memory.
     */
    byte[] exportRepository() throws InternalException;

    /**
     * This takes the same kind of byte array that exportRepository produces.
     */
    void importRepository(byte[] repositoryBinaryData) throws InternalException;

    /**
     * This operation exports a given issue. The result is a byte array.
     */
    byte[] exportIssue(String issueId) throws InternalException;

    /**
     * This operation exports all the issues in the repository. The result is a byte array.
     */
    byte[] exportIssues() throws InternalException;

    /**
     * This operation imports a given issue. The input is a byte array.
     */
    void importIssue(byte[] issueBinaryData) throws InternalException;

    /**
     * This operation imports issues. The input is a byte array.
     */
    void importIssues(byte[] issuesBinaryData) throws InternalException;

    /**
     * Deletes one jumplet from the repository.
     */
    @Secured({"PERMISSION_PERFORM_DELETE_ORGANIZATION_ENTITY", "PERMISSION_PERFORM_DELETE_PUBLIC_ENTITY", "PERMISSION_PERFORM_DELETE_ANY_ENTITY"})
    void deleteJumplet(String jumpletId) throws InvalidItemIdException, SecurityException, InternalException;

    /**
     * Deletes some jumplets from the repository.
     */
    @Secured({"PERMISSION_PERFORM_DELETE_ORGANIZATION_ENTITY", "PERMISSION_PERFORM_DELETE_PUBLIC_ENTITY", "PERMISSION_PERFORM_DELETE_ANY_ENTITY"})
    void deleteJumplets(String[] jumpletIds) throws InvalidItemIdException, SecurityException, InternalException;

    /**
     * Deletes one issue from the repository.
     */
    @Secured({"PERMISSION_PERFORM_DELETE_ORGANIZATION_ENTITY", "PERMISSION_PERFORM_DELETE_PUBLIC_ENTITY", "PERMISSION_PERFORM_DELETE_ANY_ENTITY"})
    void deleteIssue(String issueId) throws InvalidItemIdException, SecurityException, InternalException;

    /**
     * Deletes multiple issues from the repository.
     *
     * @param forceDelete if true, then the issue will be deleted even if it is attached to some jumplet
     */
    @Secured({"PERMISSION_PERFORM_DELETE_ORGANIZATION_ENTITY", "PERMISSION_PERFORM_DELETE_PUBLIC_ENTITY", "PERMISSION_PERFORM_DELETE_ANY_ENTITY"})
    void deleteIssue(String[] issueIds, boolean forceDelete) throws InvalidItemIdException, SecurityException, InternalException;

    /**
     * Exports all the issues one by one.
     */
    void exportIssueOneByOne() throws InternalException;

    /**
     * Exports all the jumplets one by one.
     */
    void exportJumpletOneByOne() throws InternalException;

    /**
     * Imports the given issue.
     */
    void importIssueOneByOne(byte[] issueBinaryData) throws InternalException;

    /**
     * Imports the given jumplet with its revisions.
     */
    void importJumpletOneByOne(byte[] jumpletBinaryData, byte[] revisionsBinaryData) throws InternalException;
}
