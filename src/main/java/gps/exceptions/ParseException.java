package gps.exceptions;

/** 
 * Exception that is thrown when a record cannot be parsed. 
 */

public class ParseException extends Exception {
  
  /**
   * Carries a message describing the parse failure.
   */
  public ParseException(String msg) {
    super(msg);
  }
}
