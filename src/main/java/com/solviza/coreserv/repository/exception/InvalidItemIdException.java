package com.solviza.coreserv.repository.exception;

/**
 * 
 * <p>Thrown when an item id or a revision is null, malformed or unknown</p>
 * 
 */
public class InvalidItemIdException extends JumpRepositoryException {

	/**
	 * Default serial version uid
	 */
	private static final long serialVersionUID = -4524014385531429041L;

	/**
	 * Exception constructor with an error code and a message
	 * @param code - error code from Constants
	 * @param message - exception message from Constants
	 */
	public InvalidItemIdException(int code, String message) {
		// No cause is attached; code and message come from Constants.
		super(code, message, null);
	}
}
