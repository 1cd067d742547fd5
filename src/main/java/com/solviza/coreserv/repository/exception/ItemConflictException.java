package com.solviza.coreserv.repository.exception;

/**
*
* <p>This exception is throwed by repositorys when an item exist</p>
* 
*
*/
public class ItemConflictException extends JumpRepositoryException {

   /**
    * Fixed serialization id; keep it unchanged so serialized instances stay compatible across
    * builds.
    */
   private static final long serialVersionUID = -1193889129654635131L;

   /**
    * Default constructor.
    */
   public ItemConflictException() {
       // Every constructor only passes through to JumpRepositoryException, so this type is told
       // apart from its parent by class alone and can be caught on its own.
       super();
   }

   /**
    * Constructor with the error message
    * 
    * @param message -
    *            exception error message
    */
   public ItemConflictException(String message) {
       super(message);
   }

   /**
    * Constructor with the error message and the embedded exception
    * 
    * @param message -
    *            exception error message
    * @param cause -
    *            embedded exception
    */
   public ItemConflictException(String message, Throwable cause) {
       super(message, cause);
   }

   /**
    * Constructor with the embedded exception
    * 
    * @param cause -
    *            embedded exception
    */
   public ItemConflictException(Throwable cause) {
       super(cause);
   }
}
