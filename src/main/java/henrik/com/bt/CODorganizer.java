package henrik.com.bt;

import java.util.ArrayList;
import java.util.NoSuchElementException;

import javax.bluetooth.DeviceClass;

/**
 * This is the CODorganizer. 
 * it tries to sort out the classes of device
 **/
public class CODorganizer {
	public ArrayList serviceArray = new ArrayList();
	/** public ArrayLists to store the services of the devices **/
	
	public CODorganizer() {
		/** The constructor of this class, no input needs to be specified **/
		 
		
	}
	/** This returns the serviceArray **/
	public ArrayList getServiceArray(DeviceClass cod){
		serviceArray = new ArrayList();
		/** remove the unused fields, if there were more then 6 service classes, all would be sat into the last slits, leaving it empty
		 * the result is that every value in the array might not be accurate**/
		String codd2 = cod.toString()+"/";
		// The added "/" makes the last section of the class-of-device string available as a token.
		CODclassfinder codd = new CODclassfinder(codd2);
		  ArrayList cod1 = new ArrayList();
		  try{
		  cod1.add(codd.next());
		  cod1.add(codd.next());
		  cod1.add(codd.next());
		  cod1.add(codd.next());
		  cod1.add(codd.next());
		  cod1.add(codd.next());
		  }catch (NoSuchElementException e){}

		  // Takes the last section collected, up to six; if the string has none, get(-1) throws.
		  String serviceString = cod1.get(cod1.size()-1).toString();
		 
		  /** the cutting of the beginning and ending of the string **/
		  String serviceStringu = serviceString.substring(1, serviceString.length()-1);
		  // A comma after the last service name makes it available as a token.
		  if (serviceStringu.length() > 0) serviceStringu += ",";
		  CODservicefinder codd2u = new  CODservicefinder(serviceStringu); 
		  try{
			  serviceArray.add(codd2u.next()); 
			  serviceArray.add(codd2u.next()); 
			  serviceArray.add(codd2u.next()); 
			  serviceArray.add(codd2u.next());
			  serviceArray.add(codd2u.next());
			  serviceArray.add(codd2u.next());
			  }catch (NoSuchElementException e){}
		 return serviceArray;
		  } 
	}
