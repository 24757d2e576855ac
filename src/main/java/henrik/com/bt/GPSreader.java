/*
 * Creates and starts a GPS reader for a fixed Bluetooth serial-port URL. getConnection separately
 * opens the same URL, reads one line up to a carriage return into output with its first and last
 * characters dropped, and closes the reader and connection whether or not the read succeeds.
 */
package henrik.com.bt;

import gps.GPS;

import java.io.IOException;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public class GPSreader {
	Connector connector;
	int input;
	String  output;
	IOException IOe;
	String url="btspp://001122334455:1";
	
	 
	/**
	 * The returned GPS already has its read thread running; CH hands it to the GUI for plotting.
	 */
	public GPS printRecord() {
		/** Declaring the GPS object. The btspp...etc has to match the output of stremconnector **/
		GPS gps1 = new GPS(url);
		gps1.start();
		System.out.println("gps connection started");
		return gps1;
	}
	
	public synchronized void getConnection() throws IOException{ 
		
		StreamConnection connection = null;
		InputStreamReader reader = null;
		try {
		connection =(StreamConnection)Connector.open(url,Connector.READ);
		reader = new InputStreamReader(connection.openInputStream());
		
		output = "";
		// A stream ending before a carriage return raises an IOException instead of looping on -1.
		while ((input = reader.read()) != '\r') {
	          if (input == -1) {
	            throw new IOException("GPS stream ended");
	          }
	          output += (char)input;
	        }
	        output = output.substring(1, output.length() - 1);
		
		
		
		} finally {
			if (reader != null) reader.close();
			if (connection != null) connection.close();
		} 
	}
	
	
	
 
}
