package com.solviza.coreserv.repository.exception;

/**
*
* <p>This exception is throwed by repositorys for security constrains</p>
* 
*
*/
public class SecurityException extends Exception {

	/**
	 * Default serial version id
	 */
	private static final long serialVersionUID = 8447369743500358272L;
	
	/**
	 * Stays null after the no-argument constructor; it holds the same text as getMessage().
	 */
	private String errorMessage;
	
	/**
	 * Default constructor
	 */
	public SecurityException() {
		super();
	}

	/**
	 * Exception constructor with error message 
	 * @param errorMessage - exception error message
	 */
	public SecurityException(String errorMessage) {
		super(errorMessage);
		this.errorMessage = errorMessage;
	}

	/**
	 * Getter error message
	 * @return error message
	 */
	public String getErrorMessage() {
		return errorMessage;
	}
}
