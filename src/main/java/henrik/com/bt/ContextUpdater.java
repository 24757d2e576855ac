package henrik.com.bt;

import gps.GPS;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Makes it possible to modify the XML by this class.
 * Using the strings and arrays given from the CH, this class will make 
 * an XML string and write it to file.
 **/

public class ContextUpdater {

	private ArrayList oldArray;
	public String MAC;
	public GPSreader gps = new GPSreader();
	public IOException IOe;
	public  XMLwrite xmlwriter;
	
	/* Constructing the new array to contain the old values**/
	public ContextUpdater() {
		oldArray = new ArrayList();
	}
	/** When asked, update the CM */
	public void updateCM(ArrayList DeviceAndServiceArray, ArrayList RemoteDeviceArray, String inMAC, GPS gps) {
		MAC = inMAC;
		 
		// Lists are compared by element equality, so the same devices in a different order count
		// as a change.
		System.out.println("size of new array" + RemoteDeviceArray.size());
		System.out.println("size of old array" + oldArray.size());
		
		/** This is the CloningCheck @ we do not want to pass on nothing :P **/
		if (!RemoteDeviceArray.equals(oldArray) || !oldArray.equals(RemoteDeviceArray)) {
			/** This is a new instance of xmlwrite **/
			xmlwriter = new XMLwrite(MAC);
			/** here we write the string to file only if there has been changes. **/
				xmlwriter.writetoFile(DeviceAndServiceArray,RemoteDeviceArray,MAC,gps);
				System.out.println("CM updated XML string returned from CM");
				// The shallow clone keeps the current devices after CH clears its lists.
				oldArray = (ArrayList) RemoteDeviceArray.clone();
				
		} else {
			System.out.println("No changes since last CM update. Check by Array cloning");
			System.out.println("size of old array : " +oldArray.size());
			System.out.println("size of new array : " +RemoteDeviceArray.size());	
		}
		
	}
	

	
	
	
}
