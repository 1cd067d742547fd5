package com.solviza.coreserv.repository.exception;

/**
 * 
 * <p>
 * This class is a parent container for all Jump exceptions thrown by
 * the repository services
 * </p>
 * 
 * 
 */
public class JumpRepositoryException extends Exception {
	

	/**
	 * Default serial version uid
	 */
	private static final long serialVersionUID = -6572620940409689578L;

	/**
	 * Error code from Constants, 0 when none was given
	 */
	private int _code;

	/**
	 * Default constructor
	 */
	public JumpRepositoryException() {
		// Checked exception, so repository methods must declare or handle it.
		super();
	}

	/**
	 * Exception constructor with an error message 
	 * @param message - exception message
	 */
	public JumpRepositoryException(String message) {
		super(message);
	}

	/**
	 * Exception constructor with a message and a cause
	 * @param message - exception message
	 * @param cause - exception cause
	 */
	public JumpRepositoryException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Exception constructor with a cause 
	 * @param cause - exception cause
	 */
	public JumpRepositoryException(Throwable cause) {
		super(cause);
	}

	/**
	 * Exception constructor with an error code, a message and a cause
	 * @param code - error code from Constants
	 * @param message - exception message from Constants
	 * @param cause - exception cause, may be null
	 */
	public JumpRepositoryException(int code, String message, Throwable cause) {
		super(message, cause);
		_code = code;
	}

	/**
	 * Getter of the error code
	 * @return error code from Constants, 0 when none was given
	 */
	public int getCode() {
		return _code;
	}
}
