package henrik.com.bt;

import gps.GPS;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.RemoteDevice;
import javax.xml.rpc.ServiceException;

/**
 * This class collects context data from gps and CODorganizer
 * and then uses WS-client to transmitt this to CM.
 * <p>
 * Two lists are passed in, one contains DeviceClass Objects and one contains RemoteDevice Objects.
 * These two collection of Objects are traversed and added to a String.
 * That contains the information of each device.
 * Then the gps information is read from the GPS object
 * @see gps.GPS
 * and appended onto this String.
 * This String contain a complete update of information that now is written to the local xml-file.
 * This String is then transmitted to CM where it's written to the remote xml-file.
 *
 */

public class XMLwrite{
    /**
     * Holds the last XML built by writetoFile; it stays null until then, and updateremote uploads
     * nothing while it is null.
     */
    public String contextString;
    public CODorganizer org;

    /**
     * Constructor, creates the CODorganizer.
     * @param inLocalMac the local Mac address of the device where the application is running.
     * @see CODorganizer
     */
    public XMLwrite(String inLocalMac) {
        org = new CODorganizer();
    }

    /**
     * Called from writetofile().
     * Creates a handle for the WS-client at SM and transmitts the contextString to CM.
     * @param inLocalMac The local Mac address of the device where the application is running.
     */
    public void updateremote(String inLocalMac){
        Service1Locator proxy = new Service1Locator();

        //try to get proxy to call the WS at CM with
        try {
            Service1Soap proxy1 = proxy.getService1Soap();
            System.out.println("Proxy generated i XMLwrite :");
            // helloWorld runs before the upload, so an unreachable server throws here and the
            // upload is skipped.
            System.out.println("Contact with CM : " + proxy1.helloWorld());
            
            //if it is some context sent from the writetofile
            if(contextString != null) {
                String newstring = proxy1.uploadContext(contextString, inLocalMac);
                System.out.println("WS wrote to xml file at CM");
                System.out.println(newstring);
            }
            else
                System.out.println("contextString was null");
        } catch (IOException ioe) {
                 // RemoteException is an IOException, so every failed remote call ends here and is
                 // reported only as "ioe".
                 System.out.println("ioe");}
          catch (ServiceException e) {
                 e.printStackTrace();}
    }
    /**
     * Writes to the local xml file which is named, localMac.xml
     * If the gps is not ready yet, the gps specific data is set as "No GPS signals available"
     *
     * @param inDeviceAndService The list containing the Deviceclass Objects
     * @param inRemoteDeviceArray The list containing the RemoteDevice Objects
     * @param inMAC The Local Mac address where the application runs. Used for file name
     * @param gps1 A reference to the gps Object
     * @see GPS
     */
    public void writetoFile(ArrayList inDeviceAndService, ArrayList inRemoteDeviceArray, String inMAC, GPS gps1){
        String gpsData1;
        String gpsData2;
        String gpsData3;
        String gpsData4;
        String gpsData5;
        String gpsData6 = "false";
        String filename = inMAC;
        
        // The file name is the local address plus ".xml", e.g. "001122334455" gives
        // "001122334455.xml", relative to the working directory.
        filename = filename + ".xml";
        // Three cases: with no warning, all values are read and gpsSignalweak stays "false". With
        // a warning but no data yet, placeholders are used and gpsSignalweak still says "false".
        // With a warning and data, the values are read and gpsSignalweak is "true".
        if (gps1.getWarning() == false) {
            //get the information from the GPS-class
            gpsData1 = gps1.getGPSdata1();
            gpsData2 = gps1.getGPSdata2();
            gpsData3 = gps1.getGPSdata3();
            gpsData4 = gps1.getGPSdata4();
            gpsData5 = gps1.getGPSdata5();
        }
        else if (gps1.getWarning()==true && gps1.getGPSdata1()==null){
                gpsData1="No GPS signals available";
                gpsData2="No GPS signals available";
                gpsData3="No GPS signals available";
                gpsData4="No GPS signals available";
                gpsData5="No GPS signals available";
                System.out.println("gpsData is yet not ready");
        }
         else {
            //get the information from the GPS-class
            gpsData1 = gps1.getGPSdata1();
            gpsData2 = gps1.getGPSdata2();
            gpsData3 = gps1.getGPSdata3();
            gpsData4 = gps1.getGPSdata4();
            gpsData5 = gps1.getGPSdata5();
            if(gps1.getWarning()==true)
                gpsData6= "true";
            else
                gpsData6= "false";
        }
       
        try {

        // FileOutputStream replaces any existing file of the same name.
        OutputStream fout = new FileOutputStream(filename);
        OutputStream bout = new BufferedOutputStream(fout);
        // "8859_1" is Java's name for ISO-8859-1, matching the encoding declared in the header;
        // characters outside Latin-1 are written as '?'.
        OutputStreamWriter out = new OutputStreamWriter(bout, "8859_1");
        // stringOut gets exactly what goes to the file, so the local file and the uploaded copy
        // stay identical; change both together.
        StringBuffer stringOut = new StringBuffer();
        
        //write to the local file
        out.write("<?xml version=\"1.0\" ");
        out.write("encoding=\"ISO-8859-1\"?>\r\n");

        stringOut.append("<?xml version=\"1.0\" ");
        stringOut.append("encoding=\"ISO-8859-1\"?>\r\n");

        out.write("<Context>\r\n");

        stringOut.append("<Context>\r\n");
        
        // write the connected bluetooth device to the local file
        //I used two arraylists, one contained the DeviceClass'es and the other
        //contained the remoteDevice objects
         for (int i = 0; i < inRemoteDeviceArray.size(); i++) {
            
              // Both lists are read with the same index. inDeviceAndService must hold each
              // device's DeviceClass at the same position and be at least as long, or an
              // IndexOutOfBoundsException leaves this method.
              RemoteDevice remD = (RemoteDevice) inRemoteDeviceArray.get(i);

            out.write("  <device MAC=\"" + remD.getBluetoothAddress().trim() + "\">");

            stringOut.append("  <device MAC=\"" + remD.getBluetoothAddress().trim() + "\">");
            
            // get an arraylist containing the services for each device
            ArrayList serviceArray = org.getServiceArray((DeviceClass) inDeviceAndService.get(i));
               
            //write the arraylist to file
            for (int n = 0; n < serviceArray.size(); n++) {
                
                out.write("<service>\n");
                out.write(serviceArray.get(n).toString().trim());
                out.write("</service>\n");

                stringOut.append("<service>\n");
                stringOut.append(serviceArray.get(n).toString().trim());
                stringOut.append("</service>\n");
            }
               
            stringOut.append("</device>\r\n");
              out.write("</device>\r\n");
        }

        out.write("<GPSlocation>\n");
        stringOut.append("<GPSlocation>\n");

        //write the gps data
        out.write("<lattitude>\n");
        out.write(gpsData1);
        out.write("</lattitude>\n");

        stringOut.append("<lattitude>\n");
        stringOut.append(gpsData1);
        stringOut.append("</lattitude>\n");
        
        out.write("<lattitudeDirection>\n");
        out.write(gpsData2);
        out.write("</lattitudeDirection>\n");

        stringOut.append("<lattitudeDirection>\n");
        stringOut.append(gpsData2);
        stringOut.append("</lattitudeDirection>\n");
        
        out.write("<longitude>\n");
        out.write(gpsData3);
        out.write("</longitude>\n");

        stringOut.append("<longitude>\n");
        stringOut.append(gpsData3);
        stringOut.append("</longitude>\n");
        
        out.write("<longitudeDirection>\n");
        out.write(gpsData4);
        out.write("</longitudeDirection>\n");

        stringOut.append("<longitudeDirection>\n");
        stringOut.append(gpsData4);
        stringOut.append("</longitudeDirection>\n");
        
        out.write("<groundSpeed>\n");
        out.write(gpsData5);
        out.write("</groundSpeed>\n");

        stringOut.append("<groundSpeed>\n");
        stringOut.append(gpsData5);
        stringOut.append("</groundSpeed>\n");
        
        out.write("<gpsSignalweak>\n");
        out.write(gpsData6);
        out.write("</gpsSignalweak>\n");

        stringOut.append("<gpsSignalweak>\n");
        stringOut.append(gpsData6);
        stringOut.append("</gpsSignalweak>\n");

        out.write("</GPSlocation>\n");

        stringOut.append("</GPSlocation>\n");

        out.write("</Context>\r\n");

        stringOut.append("</Context>\r\n");
        contextString = stringOut.toString();
        
        // The upload runs before flush and close. updateremote catches its own IOException and
        // ServiceException, so a failed upload still lets the file be completed.
        updateremote(inMAC);

        out.flush();
        out.close();
  } catch (UnsupportedEncodingException e) {

              // UnsupportedEncodingException is an IOException, so it has to be caught before the
              // general handler.
              System.out.println("This VM does not support the Latin-1 character set.");
  } catch (IOException e) {
              System.out.println(e.getMessage());
        }
    }

}
