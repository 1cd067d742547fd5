package com.solviza.coreserv.repository.exception;

/**
 * 
 * <p>Thrown when a null item or null item data is given</p>
 * 
 */
public class NullItemException extends JumpRepositoryException {

	/**
	 * Default serial version uid
	 */
	private static final long serialVersionUID = 3695368892424556512L;

	/**
	 * Exception constructor with an error code and a message
	 * @param code - error code from Constants
	 * @param message - exception message from Constants
	 */
	public NullItemException(int code, String message) {
		// No cause is attached; code and message come from Constants.
		super(code, message, null);
	}
}
