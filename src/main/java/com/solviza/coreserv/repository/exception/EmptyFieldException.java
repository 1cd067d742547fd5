package com.solviza.coreserv.repository.exception;

/**
 * 
 * <p>Thrown when a required item field is null or empty</p>
 * 
 */
public class EmptyFieldException extends JumpRepositoryException {

	/**
	 * Default serial version uid
	 */
	private static final long serialVersionUID = 357605898226800031L;

	/**
	 * Exception constructor with an error code and a message
	 * @param code - error code from Constants
	 * @param message - exception message from Constants
	 */
	public EmptyFieldException(int code, String message) {
		// No cause is attached; code and message come from Constants.
		super(code, message, null);
	}
}
