package com.solviza.coreserv.repository.exception;

/**
 * Extends Exception directly, not JumpRepositoryException, so a catch of JumpRepositoryException
 * does not catch it.
 */
public class RevisionConflictException extends Exception {

	/**
	 * Default serial version id
	 */
	private static final long serialVersionUID = 1173742874122365498L;

	private int _currentRevision;
	
	/**
	 * Default constructor
	 */
	public RevisionConflictException() {
		// This constructor leaves the current revision at 0.
		super();
	}

	/**
	 * Exception constructor with error message 
	 * @param message - exception error message
	 * @param currentRevision - current revision of the item
	 */
	public RevisionConflictException(String message, int currentRevision) {
		super(message);
		_currentRevision = currentRevision;
	}

	/**
	 * Revision given by whoever threw the exception, or 0 when none was given.
	 */
	public int getCurrentRevision() {
		return _currentRevision;
	}
}
