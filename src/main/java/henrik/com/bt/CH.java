package henrik.com.bt;

import gps.GPS;

import java.io.IOException;
import java.util.ArrayList;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.swing.JTextArea;

/**
 * Entry point that starts the GPS reader and GUI, then loops Bluetooth inquiries and passes
 * results to the ContextUpdater.
 */
public class CH {
	public JTextArea textArea;
	/** GUI variables **/
	public static CHgui gui1;
	/** ArrayLists to store the found devices in **/
	public static ArrayList DeviceFunnet;
	public static ArrayList DeviceAndService;
	public static ArrayList RemoteDeviceArray;
	/**
	 * Neither ArrayUpdateCheck nor LastUpdateArray is changed anywhere here, so updateCM always
	 * compares against zero.
	 */
	public static int ArrayUpdateCheck=0;
	private static int LastUpdateArray=0;
	public static  ContextUpdater contextUpdater;
	public static String MAC;
	public static GPS gps1;
	public static Service1Soap proxyService;

	public static void main(String[] args) {
		gui1 = new CHgui();
		contextUpdater = new ContextUpdater();

		DeviceFunnet = new ArrayList();
		DeviceAndService = new ArrayList();
		RemoteDeviceArray = new ArrayList();
		/** Create an GPS reader-object **/
		GPSreader reader = new GPSreader();
		/** Collect the information from the GPS now and then **/
		gps1 = reader.printRecord();
		gui1.setGPS(gps1);
		// Display local device address and name
		LocalDevice l = null;

		try {
			l = LocalDevice.getLocalDevice();
			MAC = LocalDevice.getLocalDevice().getBluetoothAddress();
		} catch (BluetoothStateException e) {
			System.err.println("Cannot get local device: " + e);
			return;
		}

		System.out.println("Local btaddr is " + l.getBluetoothAddress());
		System.out.println("Local name is " + l.getFriendlyName());

		BluetoothInquirer bi = new BluetoothInquirer();
		/** Counts the inquiries; every second one updates the CM **/
		int Teller = 0;
		/** starting to look for devices **/
		while (true) {
			System.out.println("Starting inquiry");
			Teller++;

			// Sends collected devices every second inquiry, then clears all three lists so the
			// next pair of inquiries starts empty.
			if (Teller == 2) {
				/** sending the info to the CM **/
				contextUpdater.updateCM(DeviceAndService, RemoteDeviceArray,
						MAC, gps1);
				DeviceAndService.clear();
				RemoteDeviceArray.clear();
				DeviceFunnet.clear();
				Teller = 0;
			}
			// Any failure to start an inquiry ends the program's loop.
			if (!bi.startInquiry()) {
				return;
			}

			// Wait for the inquiry to complete
			while (bi.inquiring) {
				try {
					Thread.sleep(20);
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * This class will find bluetooth devices
	 **/

	public static class BluetoothInquirer implements DiscoveryListener {

		// Whether an inquiry is in progress
		volatile boolean inquiring;

		/** Starting to look for devices **/
		public boolean startInquiry() {
			// Set before the inquiry starts, so a completion callback that comes at once clears it.
			inquiring = true;
			try {
				LocalDevice.getLocalDevice().getDiscoveryAgent().startInquiry(
						DiscoveryAgent.GIAC, this);
			} catch (BluetoothStateException e) {
				System.err.println("Cannot start inquiry: " + e);
				return false;
			}
			return true;
		}

		/**
		 * This call back method in a listener used for notifying the
		 * application of discovered devices during an on-going device inquiry.
		 * Parameters: remoteDevice - The RemoteDevice whose information has
		 * been retrieved. DeviceClass cod - The parsed Class of Device record
		 **/
		public void deviceDiscovered(RemoteDevice btDevice, DeviceClass cod) {
			StringBuffer buf;
			try {
				buf = new StringBuffer(btDevice.getFriendlyName(true));
			} catch (IOException ioe) {
				buf = new StringBuffer();
			}
			// Pads the name to 20 characters for aligned console output; names are trimmed before
			// comparison.
			while (buf.length() < 20) {
				buf.append(' ');
			}

			System.out.println("Found " + btDevice.getBluetoothAddress()
					+ " : " + buf + " : " + cod);
			String Funnet = "Device found :" + buf + "\n";

			/**
			 * a check so that the same device is not added more than once.
			 **/
			if (DeviceFunnet.size() != 0) {
				// Duplicates are found by name only, so two devices with the same or an empty name
				// count as one.
				for (int n = 0; n < DeviceFunnet.size(); n++) {
					if (DeviceFunnet.get(n).toString().trim().equals(
							buf.toString().trim())) {
						break;
					}
					// The != compares references, so it is true for new strings; adding inside the
					// loop grows the list, but the added name matches on the next pass and the
					// loop breaks.
					if (n == DeviceFunnet.size() - 1
							&& DeviceFunnet.get(n).toString().trim() != buf
									.toString().trim()) {
						DeviceAndService.add(cod);
						RemoteDeviceArray.add(btDevice);
						DeviceFunnet.add(buf.toString().trim());
						gui1.skrivtilfelt(Funnet);
					}
				}

			} else {
				// The first device of a batch clears the text area.
				gui1.renseFelt();
				DeviceAndService.add(cod);
				RemoteDeviceArray.add(btDevice);
				DeviceFunnet.add(buf.toString().trim());
				gui1.skrivtilfelt(Funnet);
			}
		}

		/* Called to update the CM based on changes in the array **/
		public void updateCM(int ArrayUpdate) {
			if (LastUpdateArray != ArrayUpdate) {
				System.out.println("updating CM with new devices");
			} else {
				System.out.println("No new devices since last update");
			}
		}

		public String getMAC() {
			return MAC;
		}

		public LocalDevice getLocal(LocalDevice loc) {
			return loc;
		}

		public GPS getGPS(GPS gps) {
			return gps;
		}

		/*
		 * Not implemented
		 * 
		 * @see
		 * javax.bluetooth.DiscoveryListener#servicesDiscovered(int,
		 * javax.bluetooth.ServiceRecord[])
		 */
		public void servicesDiscovered(int transID, ServiceRecord[] servRecord) {
		}

		/*
		 * Not implemented
		 * 
		 * @see
		 * javax.bluetooth.DiscoveryListener#serviceSearchCompleted(int, int)
		 */
		public void serviceSearchCompleted(int transID, int respCode) {
		}

		/*
		 * Called when inqury is done
		 * 
		 * @param discType Reason why the inquiry was completed:
		 * INQUIRY_COMPLETED, INQUIRY_TERMINATED, or INQUIRY_ERROR
		 * 
		 * @see javax.bluetooth.DiscoveryListener#inquiryCompleted(int)
		 */
		public void inquiryCompleted(int discType) {
			// Ends the wait loop in main whatever the completion reason.
			inquiring = false;
		}
	}
}
