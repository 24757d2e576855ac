/*
 * Checked exception that RecordBuffer.getRecord throws while no record has been stored.
 */
package gps.exceptions;

public class EmptyBufferException extends Exception {
  public EmptyBufferException(String msg) {
    super(msg);
  }
}
