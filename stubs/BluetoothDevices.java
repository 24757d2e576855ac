/*
 * Stand-in for the Bluetooth devices around the harvester and for its Bluetooth GPS receiver.
 * Hosts BlueCove's emulator server (RMI on localhost:8090), which programs started with
 * -Dbluecove.stack=emulator join, and runs one emulated device for each address named in
 * stubs/bluecove.emulator.properties. The device at 001122334455 is the GPS receiver: on SPP
 * channel 1 it serves the lines of an NMEA file, CR LF ended, about one a second, over and over,
 * to each client until it disconnects.
 *
 * Run: java -cp "target/lib/*" stubs/BluetoothDevices.java [NMEA file]
 * (the file defaults to stubs/sample.nmea; -Dbluecove.emulator.properties=FILE names another
 * configuration)
 */
import com.intel.bluetooth.BlueCoveImpl;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

public class BluetoothDevices {
    private static final String GPS_ADDRESS = "001122334455";

    public static void main(String[] args) throws Exception {
        String config = System.getProperty("bluecove.emulator.properties",
                "stubs/bluecove.emulator.properties");
        System.setProperty("bluecove.emulator.properties", config);
        System.setProperty("bluecove.emu.rmiRegistry", "true");
        List<String> nmea = Files.readAllLines(Paths.get(args.length > 0 ? args[0] : "stubs/sample.nmea"));
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(config)) {
            properties.load(in);
        }
        for (String key : properties.stringPropertyNames()) {
            if (key.endsWith(".deviceName")) {
                String address = key.substring(0, key.indexOf('.'));
                new Thread(() -> runDevice(address, nmea), address).start();
            }
        }
    }

    private static void runDevice(String address, List<String> nmea) {
        try {
            LocalDevice device;
            // One emulated stack for each device thread; the first one starts the server.
            synchronized (BluetoothDevices.class) {
                BlueCoveImpl.useThreadLocalBluetoothStack();
                BlueCoveImpl.setConfigProperty("bluecove.stack", "emulator");
                BlueCoveImpl.setConfigProperty("bluecove.deviceAddress", address);
                device = LocalDevice.getLocalDevice();
                device.setDiscoverable(DiscoveryAgent.GIAC);
            }
            System.out.println("Device " + device.getBluetoothAddress() + " : " + device.getFriendlyName()
                    + " : " + device.getDeviceClass());
            if (!address.equalsIgnoreCase(GPS_ADDRESS)) {
                return;
            }
            StreamConnectionNotifier notifier = (StreamConnectionNotifier) Connector.open(
                    "btspp://localhost:" + new UUID(0x1101) + ";name=GPS");
            System.out.println("GPS receiver at " + device.getRecord(notifier).getConnectionURL(0, false));
            while (true) {
                StreamConnection connection = notifier.acceptAndOpen();
                new Thread(() -> serve(connection, nmea), "GPS client").start();
            }
        } catch (IOException e) {
            System.err.println("Device " + address + " stopped: " + e);
        }
    }

    private static void serve(StreamConnection connection, List<String> nmea) {
        System.out.println("GPS client connected");
        try (OutputStream out = connection.openOutputStream()) {
            while (true) {
                // Each client starts at the first line of the file and gets it over and over; a
                // real receiver sends its current fix.
                for (String line : nmea) {
                    out.write((line + "\r\n").getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    Thread.sleep(1000);
                }
            }
        } catch (IOException | InterruptedException e) {
            System.out.println("GPS client disconnected");
        } finally {
            try {
                connection.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
