/*
 * Stand-in for the Context Manager (CM), the SOAP web service that XMLwrite.updateremote calls.
 * A small JDK-only server at http://localhost:8080/Service1.asmx, the default address of
 * Service1Locator: HelloWorld answers its greeting; UploadContext stores xmlContext as
 * <localbluetoothAddress>.xml in its folder and answers what it stored.
 *
 * Run: java stubs/ContextManager.java [folder] [port]   (folder defaults to ".", port to 8080)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ContextManager {
    private static final String NAMESPACE = "http://tempuri.org/";
    private static File folder;

    public static void main(String[] args) throws IOException {
        folder = new File(args.length > 0 ? args[0] : ".");
        folder.mkdirs();
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/Service1.asmx", ContextManager::handle);
        server.start();
        System.out.println("CM stand-in at http://localhost:" + port + "/Service1.asmx, storing in "
                + folder.getAbsolutePath());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String response;
        int status = 200;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
            Element body = (Element) request.getDocumentElement()
                    .getElementsByTagNameNS("*", "Body").item(0);
            Element operation = firstElement(body);
            // The operation is taken from the body element and the SOAPAction header is ignored;
            // an ASP.NET .asmx service by default picks the operation by that header.
            String name = operation.getLocalName();
            String result;
            if (name.equals("HelloWorld")) {
                result = "Hello World";
            } else if (name.equals("UploadContext")) {
                String xml = text(operation, "xmlContext");
                File file = new File(folder, text(operation, "localbluetoothAddress") + ".xml");
                Files.write(file.toPath(), xml.getBytes(StandardCharsets.ISO_8859_1));
                result = "Stored " + file.getName() + " (" + file.length() + " bytes)";
            } else {
                throw new IllegalArgumentException("Unknown operation " + name);
            }
            System.out.println("CM: " + name + " -> " + result);
            response = "<" + name + "Response xmlns=\"" + NAMESPACE + "\"><" + name + "Result>"
                    + escape(result) + "</" + name + "Result></" + name + "Response>";
        } catch (Exception e) {
            status = 500;
            response = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
                    + escape(String.valueOf(e)) + "</faultstring></soap:Fault>";
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap="
                + "\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + response
                + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Element firstElement(Node parent) {
        Node node = parent.getFirstChild();
        while (node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static String text(Element operation, String child) {
        return operation.getElementsByTagNameNS("*", child).item(0).getTextContent();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
