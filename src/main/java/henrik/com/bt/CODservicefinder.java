package henrik.com.bt;

import java.util.NoSuchElementException;

/**
 * Comma splitter used on the service list of a class of device.
 */
public class CODservicefinder {
	private static final String DELIMITER = ",";
	  private String s;
	  private int currentPosition;
	  private int nextPosition;
	  
	  public CODservicefinder(String s) {
	    this.s = s;
	    currentPosition = 0;
	    nextPosition = s.indexOf(DELIMITER, currentPosition);
	    System.out.println("får opprettet codclassfinder");
	  }
	  /** the purpose of the codservicefinder is to use the comma delimiter to split the string we got from the codclassfinder
	   * the result is that we got the services that the device might have and we can use readymade methods for this **/
	  public boolean hasNext() {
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
