package com.solviza.coreserv.repository.exception;

/**
 * 
 * <p>Thrown by the search operations, for example on an empty search expression</p>
 * 
 */
public class SearchException extends JumpRepositoryException {

	/**
	 * Default serial version uid
	 */
	private static final long serialVersionUID = 1366496170870259832L;

	/**
	 * Exception constructor with an error code and a message
	 * @param code - error code from Constants
	 * @param message - exception message from Constants
	 */
	public SearchException(int code, String message) {
		// No cause is attached; code and message come from Constants.
		super(code, message, null);
	}
}
