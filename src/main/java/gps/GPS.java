/*
 * Reads text lines from a stream connection on a background thread, parses each into a Record,
 * keeps it in a RecordBuffer and copies the position fields into public strings for the getters
 * and plotData. start() launches run(), which connects when needed, reads up to a carriage return,
 * strips the first and last character, parses, and rewrites the minute fractions as degrees,
 * minutes and seconds text. When the first sentence type seen comes round again, run disconnects,
 * pauses and begins a fresh Record. stop() clears runner and closes the connection, which ends the
 * loop.
 */
package gps;

import gps.datatypes.Record;
import gps.exceptions.EmptyBufferException;
import gps.exceptions.ParseException;
import gps.exceptions.UnsupportedTypeException;
import gps.parser.Parser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.NumberFormat;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public class GPS implements Runnable {
	  
	  public String lattitude;
	  public String lattitudeDirection;
	  public String longitude;
	  public String longitudeDirection;
	  public String groundSpeed;
	  public boolean warning= true;
	  public String lat;
	  public String lon;
	  public boolean N= false;
	  public boolean E = false;
	  
	  /**
	   * Pause in milliseconds after a completed cycle of sentence types or after an I/O failure,
	   * before reconnecting.
	   */
	  private static final long    BREAK      = 2000;
	  /**
	   * Carriage return; each line read from the stream ends here.
	   */
	  private static final int LINE_DELIMITER = 13;
	  
	  private RecordBuffer buffer;
	  private StreamConnection connection;
	  private InputStreamReader reader;
	  private Thread runner;
	  private String url;
	  
	  public GPS(String url) {
	    this.url = url;
	    this.buffer = new RecordBuffer();
	  }
	    
	  /**
	   * Opens url read-only and wraps its input stream; synchronized with disconnect and
	   * isConnected so they see connection and reader change together.
	   */
	  @SuppressWarnings("deprecation")
	private synchronized void connect() throws IOException {
	    connection =
	      (StreamConnection)Connector.open(url, Connector.READ);
	    reader = new InputStreamReader(connection.openInputStream());
	  }
	  
	 /**
	   * Close the I/O reader and connection.
	   */
	  
	private synchronized void disconnect() {
	    try {
	      if (reader != null) {
	        reader.close();
	      }
	      if (connection != null) {
	        connection.close();
	      }
	    } catch (IOException e) {
	      // ignore
	    }
	    // Clearing both makes isConnected false, so the next pass of run connects again.
	    reader = null;
	    connection = null;
	  }
	  
	 /**
	   * Get the current record from the buffer.
	   * 
	   * @return the current record
	   */
	public Record getRecord() throws EmptyBufferException {
	    // Throws EmptyBufferException until run has stored its first parsed record.
	    return buffer.getRecord();
	  }

	 /**
	   * Test the connection state.
	   * 
	   * @return true if the connection is currently opened
	   */
	  
	public synchronized boolean isConnected() {
	    return connection != null && reader != null;
	  }
	  public void plotData(){
		  try {
			  
			// Both flags are set only by run after a nonzero latitude and longitude, so nothing
			// opens before lat and lon hold converted text.
			if(N==true && E==true){
			System.out.println("Opens map location in google maps: ");
			
			String query = URLEncoder.encode(new StringBuffer().append(lat).append(" ").append(lon).toString(), "UTF-8");
			String[] params = new String[] {
					"c:\\programfiler\\Internet Explorer\\iexplore.exe",
					"http://maps.google.com/maps?q=" + query };
			Runtime runtime = Runtime.getRuntime();
			Process plot = runtime.exec(params);
			// Blocks the calling thread, here one that the GUI button starts, until the browser
			// process exits.
			if (plot.waitFor() == 0) {
				// Reached only when the browser process exits with code 0.
				plot.destroy();
				System.out.println("Iexplorer was terminated by user");
			}
			}
		} catch (Exception ex) {
			System.out.println("Cannot open the map: " + ex);
		}
	}
	  public String getGPSdata1(){
		  return lattitude;
	  }
	  public String getGPSdata2(){
		  return lattitudeDirection;
	  }
	  public String getGPSdata3(){
		  return longitude;
	  }
	  public String getGPSdata4(){
		  return longitudeDirection;
	  }
	  public String getGPSdata5(){
		  return groundSpeed;
	  }
	  public boolean getWarning(){
		  return warning;
	  }
	  
	 /**
	   * The main read loop,
	   */
	  
	public void run() {
		System.out.println("thread of GPS is running");
		// -2 means no first sentence type is recorded yet; type -1 means the last line gave no
		// usable type.
		int startType = -2;
	    int type = -1;
	    // The same Record object is parsed into and stored in the buffer until a cycle ends, so
	    // getRecord returns this object while later lines fill it.
	    Record record = new Record();
	    // stop() sets runner to null, so the loop ends at the next check.
	    while (Thread.currentThread() == runner) {
	      try {
	        if (!isConnected()) {
	          connect();
	        }
	        int input;
	        String output = new String();
	        // A stream that ends returns -1 before a CR; that fails like any read, so the loop
	        // disconnects and connects again.
	        while ((input = reader.read()) != LINE_DELIMITER) {
	          if (input == -1) {
	            throw new IOException("GPS stream ended");
	          }
	          output += (char)input;
	        }
	        // Drops the first and last characters of the line; a line shorter than two characters
	        // is skipped.
	        if (output.length() < 2) {
	          continue;
	        }
	        output = output.substring(1, output.length() - 1);
	         try {
	          type = Parser.parse(output, record);
	          buffer.putRecord(record);
	         System.out.println("dateTimeOfFix:" + record.dateTimeOfFix);
	         System.out.println("warning:" + record.warning);
	         System.out.println("lattitude:" + record.lattitude);
	         System.out.println("lattitudeDirection:" + record.lattitudeDirection);
	         System.out.println("longitude:" + record.longitude);
	         System.out.println("longitudeDirection:" + record.longitudeDirection);
	         System.out.println("groundSpeed:" + record.groundSpeed);
	         System.out.println("courseMadeGood:" + record.courseMadeGood);
	         System.out.println("magneticVariation:" + record.magneticVariation);
	         // Copied into public fields so the getters and plotData can read the latest values.
	         lattitude = record.lattitude;
	         lattitudeDirection = record.lattitudeDirection;	        longitude = record.longitude;
	         longitudeDirection = record.longitudeDirection;
	         groundSpeed = record.groundSpeed;
	         warning = record.warning;
	         // Two integer and exactly two fraction digits without grouping, so a seconds value
	         // such as 7.5 formats as "07.50" in a locale using a point.
	         NumberFormat nf = NumberFormat.getNumberInstance();
	     	nf.setGroupingUsed(false);
	     	nf.setMaximumFractionDigits(2);
	     	nf.setMinimumFractionDigits(2);
	     	nf.setMaximumIntegerDigits(2);
	     	nf.setMinimumIntegerDigits(2);
	     		     	
	         
	         if (lattitude.length() > 2 && longitude.length()>2) {
								
					 // Expects latitude as DDMM.MMMM and longitude as DDDMM.MMMM, so these take
					 // the four digits after the point.
					 float decimalN = Float.parseFloat(lattitude.substring(5,9)); //String format 0000.0000
					 float decimalE = Float.parseFloat(longitude.substring(6,10)); //String format 00000.0000
					 String convN ="";
					 String convE ="";
													
					// A flag stays true once set; an all-zero reading later does not clear it.
					if(lattitude.equals("0000.0000")==false){
						N = true;
					} 
					if (longitude.equals("00000.0000")==false){
							E = true;
					} 
													
					if (N== true){
						// Turns the four fraction-of-minute digits into seconds, for example
						// "5000" gives 5000/10000*60 = 30.0, formatted as "30.00" with a point
						// whatever the locale's decimal separator.
						decimalN = (decimalN/10000*60);
						convN= nf.format(decimalN);
						convN = convN.substring(0,2)+"."+convN.substring(3,5);
					}
												
					if (E== true){
						decimalE = (decimalE/10000*60);
						convE = nf.format(decimalE);
						convE = convE.substring(0,2)+"."+convE.substring(3,5);
					}
												
					System.out.println("decimalN: "+decimalN);
					System.out.println("decimalE: "+decimalE);
					System.out.println("Converted N: "+convN);
					System.out.println("Converted E: "+convE);
												
					// For example lattitude "5913.5000" gives "59° 13' 30.00\"" and longitude
					// "01045.2500" gives "010° 45' 15.00\"".
					lat= lattitude.substring(0,2)+"° "+lattitude.substring(2,4)+"' "+convN+"\"" ;
					lon= longitude.substring(0,3)+"° "+longitude.substring(3,5)+"' "+convE+"\"";
					System.out.println("Latitude N:  "+lat);
					System.out.println("Longitude E: "+lon);
					System.out.println("N "+lat+"E "+lon);
														
					
					
	         
	         }
	      
	        } catch (UnsupportedTypeException ue) {
	          System.out.println("ue exception e"+ue);
	        	type = -1;
	        } catch (ParseException pe) {
	        	pe.printStackTrace();
	        	System.out.println("pe exception e"+pe);
	        }
	        // A failed or unsupported parse leaves the cycle tracking untouched.
	        if (type != -1) {
	          // The first type seen marks the start of a cycle; seeing it again means one full
	          // round of sentences was read, so the connection is closed and a new Record begun.
	          if (type == startType) {
	            disconnect();
	            startType = -2;
	            record = new Record();
	            try {
	              Thread.sleep(BREAK);
	            } catch (InterruptedException e) {
	              // ignore
	            }
	          } else if (startType == -2) {
	            startType = type;
	          }
	        }
	      } catch (IOException ie) {
	        // Any read or connect failure drops the connection; the outer loop reconnects after
	        // the pause.
	        disconnect();
	        try {
	          Thread.sleep(BREAK);
	        } catch (InterruptedException e) {
	        	System.out.println("IO exception e"+ie);
	        }
	        ie.printStackTrace();
	      }
	    }
	  }

	/**
	   * Start the thread for reading the next record.
	   */
	  
	public void start() {
	    // A second call while a thread exists starts nothing; after stop() a new thread can be
	    // started.
	    if (runner == null) {
	      runner = new Thread(this);
	      runner.start();
	    }
	  }

	 /**
	   * Pause the thread and disconnect.
	   */
	  
	public void stop() {
	    runner = null;
	    disconnect();
	  }
}
