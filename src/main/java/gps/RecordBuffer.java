package gps;

import gps.datatypes.Record;
import gps.exceptions.EmptyBufferException;

/**
 * The RecordBuffer converts asynchronous records to synchronous record.
 */

public class RecordBuffer {
  
  /**
   * Holds only the most recent record; each put replaces the previous one.
   */
  private Record record;
  private static final long WAIT = 1000;

  /**
   * Construct an empty object.
   */
  
public RecordBuffer() {
    record = null;
  }

 /** 
  * Get the record stored in the buffer.
  * 
  * @return the current record in the buffer
  */

public synchronized Record getRecord() throws EmptyBufferException {
	// Before the first put, callers get an exception instead of null.
	if (record == null) {
	      throw new EmptyBufferException("Record buffer is empty.");
	    }
    return record;
  }

  /**
   * Store a new record in the buffer.
   * 
   * @param record the record to be stored
   */
  public synchronized void putRecord(Record record) {
    this.record = record;
  }
}
