/*
 * Splits a string into the pieces that come before each comma. A last piece with no comma after it
 * is never returned, so "a,,b" yields "a" and "" but not "b".
 */
package gps.parser;

import java.util.NoSuchElementException;

public class Tokenizer {

  private static final String DELIMITER = ",";
  private String s;
  private int currentPosition;
  private int nextPosition;
  
  public Tokenizer(String s) {
    this.s = s;
    currentPosition = 0;
    nextPosition = s.indexOf(DELIMITER, currentPosition);
  }
  
  public boolean hasNext() {
    // False once no comma remains at or after currentPosition.
    if (nextPosition != -1 && currentPosition <= nextPosition) {
      return true;
    } else {
      return false;
    }
  }
  
  public String next() throws NoSuchElementException{
     
	  if(!hasNext()) {
      throw new NoSuchElementException();
    }
    
    String next = s.substring(currentPosition, nextPosition);
    currentPosition = nextPosition + 1;
    nextPosition = s.indexOf(DELIMITER, currentPosition);
    return next;
  }
}
