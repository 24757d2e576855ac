package gps.exceptions;

/** 
 * Exception that is thrown when a unsupported record type is received. 
 */

public class UnsupportedTypeException extends Exception {
  
  /**
   * Carries a message naming the unsupported record type.
   */
  public UnsupportedTypeException(String msg) {
    super(msg);
  }
}
