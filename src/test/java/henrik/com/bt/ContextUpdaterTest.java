/*
 * Runs updateCM against an in-process HTTP server on localhost:8080 that plays the CM. Its handler
 * parses each SOAP request, records the SOAPAction header, the operation name and the operation's
 * text, and answers with an ok result. setUp starts the emulator and builds two devices with their
 * classes; tearDown stops the server if it is still running, deletes the file and stops the
 * emulator. One test checks the written XML, the two requests, and that an unchanged second update
 * neither writes nor uploads; the other checks that the file is written completely when no server
 * listens.
 */
package henrik.com.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.intel.bluetooth.EmulatorTestsHelper;
import com.sun.net.httpserver.HttpServer;

import gps.GPS;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.RemoteDevice;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * Context update: updateCM writes <MAC>.xml and uploads it to a SOAP endpoint at
 * Service1Locator's default address.
 */
public class ContextUpdaterTest {
    /**
     * Passed to updateCM as the local address; it names the written file and is sent as
     * localbluetoothAddress.
     */
    private static final String MAC = "0B10000000FF";
    private final File file = new File(MAC + ".xml");
    /**
     * One entry per request; the operation's text joins the texts of all its parameters.
     */
    private final List<String> received = new ArrayList<String>();
    private HttpServer server;
    /**
     * Paired by index with devices: services.get(i) is the class of devices.get(i).
     */
    private ArrayList services = new ArrayList();
    private ArrayList devices = new ArrayList();

    @Before
    public void setUp() throws Exception {
        EmulatorTestsHelper.startInProcessServer();
        EmulatorTestsHelper.useThreadLocalEmulator();
        // Anonymous subclasses, since RemoteDevice's constructor is protected.
        devices.add(new RemoteDevice("001122334455") {});
        // 0x011f00 has only service bit 0x010000 set, which gives Positioning.
        services.add(new DeviceClass(0x011f00));
        devices.add(new RemoteDevice("0012AB000001") {});
        // The service bits 0x400000, 0x100000 and 0x020000 of 0x520204 give Telephony, Object
        // Transfer and Networking.
        services.add(new DeviceClass(0x520204));
        // Binds the port of Service1Locator's default address, so the test cannot run while
        // another process holds 8080.
        server = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
        server.createContext("/Service1.asmx", exchange -> {
            String name;
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                Element body = (Element) factory.newDocumentBuilder().parse(exchange.getRequestBody())
                        .getDocumentElement().getElementsByTagNameNS("*", "Body").item(0);
                // The operation is the first element of Body in the tempuri namespace.
                Element operation = (Element) body.getElementsByTagNameNS("http://tempuri.org/", "*").item(0);
                name = operation.getLocalName();
                received.add(exchange.getRequestHeaders().getFirst("SOAPAction") + " " + name
                        + " " + operation.getTextContent());
            } catch (Exception e) {
                // A request that cannot be parsed gets no SOAP reply.
                throw new RuntimeException(e);
            }
            // The reply has the shape invoke reads: a Response element holding a Result element
            // with ok.
            byte[] answer = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<soap:Body><" + name + "Response xmlns=\"http://tempuri.org/\"><" + name
                    + "Result>ok</" + name + "Result></" + name + "Response></soap:Body></soap:Envelope>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        // fileIsWrittenWithoutServer has already stopped the server and set it to null.
        if (server != null) {
            server.stop(0);
        }
        file.delete();
        EmulatorTestsHelper.stopInProcessServer();
    }

    @Test
    public void changedDevicesAreWrittenAndUploadedOnce() throws Exception {
        ContextUpdater updater = new ContextUpdater();
        updater.updateCM(services, devices, MAC, new GPS("btspp://001122334455:1"));

        // Read as ISO-8859-1, one char per byte, so the check does not depend on the platform
        // charset.
        String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        // Each service name starts on a new line inside its element.
        assertTrue(xml, xml.contains("<device MAC=\"001122334455\"><service>\nPositioning</service>\n</device>"));
        assertTrue(xml, xml.contains("<device MAC=\"0012AB000001\"><service>\nNetworking</service>\n"
                + "<service>\nObject Transfer</service>\n<service>\nTelephony</service>\n</device>"));
        // The GPS is made but not started, and the file then holds the placeholder text for
        // latitude.
        assertTrue(xml, xml.contains("<lattitude>\nNo GPS signals available</lattitude>"));
        assertEquals(2, received.size());
        // HelloWorld comes first and has empty text; the SOAPAction value arrives quoted.
        assertEquals("\"http://tempuri.org/HelloWorld\" HelloWorld ", received.get(0));
        // The XML parser reads the CR LF line ends as LF.
        assertEquals("\"http://tempuri.org/UploadContext\" UploadContext " + xml.replace("\r\n", "\n")
                + MAC, received.get(1));

        // Deleting the file shows whether the second update writes a new one.
        file.delete();
        // A new list with the same devices counts as unchanged, so no file may be written and no
        // request made.
        updater.updateCM(services, new ArrayList(devices), MAC, new GPS("btspp://001122334455:1"));
        assertFalse(file.exists());
        assertEquals(2, received.size());
    }

    @Test
    public void fileIsWrittenWithoutServer() throws Exception {
        // With no server both calls fail, yet updateCM must not throw and the file must still be
        // complete.
        server.stop(0);
        server = null;
        new ContextUpdater().updateCM(services, devices, MAC, new GPS("btspp://001122334455:1"));
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1)
                .endsWith("</Context>\r\n"));
    }
}
