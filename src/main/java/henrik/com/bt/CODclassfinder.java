/*
 * Splits a string into the pieces that come before each slash, like the comma tokenizer. Text
 * after the last slash is never returned, which is why CODorganizer appends a slash to the device
 * class string before splitting it.
 */
package henrik.com.bt;

import java.util.NoSuchElementException;

/**this is the CLASS OF DEVICE classfinder**/
public class CODclassfinder {
	
	private static final String DELIMITER = "/";
	private String s;
	private int currentPosition;
	private int nextPosition;
	public CODclassfinder(String s) {
	    this.s = s;
	    currentPosition = 0;
	    nextPosition = s.indexOf(DELIMITER, currentPosition);
	  }
	
	public boolean hasNext() {
	    // nextPosition is -1 once no slash remains, so hasNext turns false.
	    if (nextPosition != -1 && currentPosition <= nextPosition) {
	      return true;
	    } else {
	      return false;
	    }
	  }
	public String next() throws NoSuchElementException {
	        if(!hasNext()) {
	      throw new NoSuchElementException();
	    }
	    
	    String next = s.substring(currentPosition, nextPosition);
	    currentPosition = nextPosition + 1;
	    nextPosition = s.indexOf(DELIMITER, currentPosition);
	    return next;
	  }
	
	  
		

}
