package com.solviza.coreserv.repository.exception;

/**
 * 
 * <p>Thrown when an operation is given a value it does not accept</p>
 * 
 */
public class InvalidOperationException extends JumpRepositoryException {

	/**
	 * Default serial version uid
	 */
	private static final long serialVersionUID = -3219458032312049841L;

	/**
	 * Exception constructor with an error code and a message
	 * @param code - error code from Constants
	 * @param message - exception message from Constants
	 */
	public InvalidOperationException(int code, String message) {
		// No cause is attached; code and message come from Constants.
		super(code, message, null);
	}
}
