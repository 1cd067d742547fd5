package com.solviza.coreserv.repository.exception;

/**
 * 
 * <p>Thrown by the repository services when the repository or the JDK fails</p>
 * 
 */
public class InternalException extends JumpRepositoryException {

	/**
	 * Default serial version uid
	 */
	private static final long serialVersionUID = 1336718375181077425L;

	/**
	 * Exception constructor with an error code and a message
	 * @param code - error code from Constants
	 * @param message - exception message from Constants
	 */
	public InternalException(int code, String message) {
		// Without a cause; the three-argument form keeps the underlying exception.
		super(code, message, null);
	}

	/**
	 * Exception constructor with an error code, a message and a cause
	 * @param code - error code from Constants
	 * @param message - exception message from Constants
	 * @param cause - exception cause
	 */
	public InternalException(int code, String message, Throwable cause) {
		// internal and discard use this form so the repository or JDK failure stays reachable as
		// the cause.
		super(code, message, cause);
	}
}
