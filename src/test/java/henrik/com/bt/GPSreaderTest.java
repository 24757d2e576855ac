package henrik.com.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

import gps.GPS;
import gps.datatypes.Record;

import java.io.OutputStream;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The GPS reading job: an emulated GPS receiver at GPSreader's address serves NMEA lines on SPP.
 */
public class GPSreaderTest {
    private static final String LINES =
            "$GPGGA,120000.00,5955.5000,N,01045.1234,E,1,08,0.9,94.0,M,38.0,M,,*55\r\n"
            + "$GPRMC,115959.00,V,,,,,,,121226,,*1F\r\n"
            + "$GPRMC,120000.00,A,5955.5000,N,01045.1234,E,0.5,54.7,121226,2.1,E*62\r\n";
    private static final Semaphore connections = new Semaphore(0);
    private static final Semaphore listening = new Semaphore(0);

    @BeforeClass
    public static void startReceiver() throws Exception {
        EmulatorTestsHelper.startInProcessServer();
        EmulatorTestsHelper.useThreadLocalEmulator();
        BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
        Thread receiver = new Thread() {
            public void run() {
                try {
                    EmulatorTestsHelper.useThreadLocalEmulator(null, "001122334455");
                    StreamConnectionNotifier notifier = (StreamConnectionNotifier) Connector.open(
                            "btspp://localhost:" + new UUID(0x1101) + ";name=GPS");
                    listening.release();
                    while (true) {
                        StreamConnection client = notifier.acceptAndOpen();
                        connections.release();
                        OutputStream out = client.openOutputStream();
                        out.write(LINES.getBytes("US-ASCII"));
                        out.flush();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        receiver.setDaemon(true);
        receiver.start();
        listening.acquire();
    }

    @Test
    public void readsPositionAndReconnectsAfterTwoRecordsOfOneType() throws Exception {
        connections.drainPermits();
        GPS gps = new GPSreader().printRecord();
        try {
            for (int i = 0; i < 500 && gps.lat == null; i++) {
                Thread.sleep(20);
            }
            Record record = gps.getRecord();
            assertFalse(record.warning);
            assertEquals("5955.5000", record.lattitude);
            assertEquals("121226 120000.00", record.dateTimeOfFix);
            assertFalse(gps.getWarning());
            assertEquals("5955.5000", gps.getGPSdata1());
            assertEquals("N", gps.getGPSdata2());
            assertEquals("01045.1234", gps.getGPSdata3());
            assertEquals("E", gps.getGPSdata4());
            assertEquals("0.5", gps.getGPSdata5());
            assertEquals("59° 55' 30.00\"", gps.lat);
            assertEquals("010° 45' 07.40\"", gps.lon);
            // The second RMC of the connection ends it; the reader connects again after a pause.
            assertTrue(connections.tryAcquire(2, 10, TimeUnit.SECONDS));
        } finally {
            gps.stop();
        }
    }

    @Test
    public void getConnectionReadsOneLine() throws Exception {
        GPSreader reader = new GPSreader();
        reader.getConnection();
        assertEquals("GPGGA,120000.00,5955.5000,N,01045.1234,E,1,08,0.9,94.0,M,38.0,M,,*5",
                reader.output);
    }
}
