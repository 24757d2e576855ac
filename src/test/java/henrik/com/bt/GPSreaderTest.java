/*
 * Starts two emulated SPP GPS receivers once for the class, each on a daemon thread with its own
 * emulated stack, and tests GPSreader and GPS against them. The receiver at 001122334455 writes
 * LINES to each client and leaves the connection open; the one at ENDING writes part of a sentence
 * and closes. Semaphores count the accepted connections so tests can wait for reconnects, and
 * listening makes startReceiver return only once the receiver's service is open.
 */
package henrik.com.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

import gps.GPS;
import gps.datatypes.Record;

import java.io.IOException;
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
 * GPS reading: an emulated GPS receiver at GPSreader's address serves NMEA lines on SPP.
 */
public class GPSreaderTest {
    /** What the receiver at GPSreader's address sends, an empty line among it. */
    private static final String LINES =
            "$GPGGA,120000.00,5955.5000,N,01045.1234,E,1,08,0.9,94.0,M,38.0,M,,*55\r\n"
            + "$GPRMC,115959.00,V,,,,,,,121226,,*1F\r\n\r\n"
            + "$GPRMC,120000.00,A,5955.5000,N,01045.1234,E,0.5,54.7,121226,2.1,E*62\r\n";
    /** A receiver at another address that sends part of a line and then disconnects. */
    private static final String ENDING = "0011223344AA";
    /**
     * One permit per client that the LINES receiver accepts; endedConnections does the same for
     * the ENDING receiver.
     */
    private static final Semaphore connections = new Semaphore(0);
    private static final Semaphore endedConnections = new Semaphore(0);
    /**
     * One permit per receiver once its notifier is open.
     */
    private static final Semaphore listening = new Semaphore(0);

    @BeforeClass
    public static void startReceivers() throws Exception {
        EmulatorTestsHelper.startInProcessServer();
        EmulatorTestsHelper.useThreadLocalEmulator();
        BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
        startReceiver("001122334455", LINES, connections);
        // The partial sentence has no line end, so the stream ends before a reader gets a whole
        // line.
        startReceiver(ENDING, "$GPRMC,120000.00,A,5955.50", endedConnections);
    }

    private static void startReceiver(final String address, final String lines,
            final Semaphore connections) throws InterruptedException {
        Thread receiver = new Thread() {
            public void run() {
                try {
                    // Gives this thread its own emulated stack with this address, so the two
                    // receivers are separate devices.
                    EmulatorTestsHelper.useThreadLocalEmulator(null, address);
                    StreamConnectionNotifier notifier = (StreamConnectionNotifier) Connector.open(
                            "btspp://localhost:" + new UUID(0x1101) + ";name=GPS");
                    listening.release();
                    while (true) {
                        StreamConnection client = notifier.acceptAndOpen();
                        // Released on accept, before the write, so a connection counts even when
                        // the write fails.
                        connections.release();
                        try {
                            OutputStream out = client.openOutputStream();
                            out.write(lines.getBytes("US-ASCII"));
                            out.flush();
                            // Only the ENDING receiver closes; the other leaves the connection for
                            // the reader to end.
                            if (address.equals(ENDING)) {
                                out.close();
                                client.close();
                            }
                        } catch (IOException e) {
                            // the client has disconnected
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Daemon threads, so the endless accept loops do not keep the JVM alive after the tests.
        receiver.setDaemon(true);
        receiver.start();
        // Waits until this receiver listens before the next one starts or a test runs.
        listening.acquire();
    }

    @Test
    public void readsPositionAndReconnectsAfterTwoRecordsOfOneType() throws Exception {
        // Drops permits left by earlier tests, so the count below covers only this test's
        // connections.
        connections.drainPermits();
        GPS gps = new GPSreader().printRecord();
        try {
            // Polls for up to 500 × 20 ms = 10 s until the reader sets a position.
            for (int i = 0; i < 500 && gps.lat == null; i++) {
                Thread.sleep(20);
            }
            // The values are those of the last RMC in LINES (status A); the RMC before it has
            // status V, and the GGA is not RMC.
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
            // 5955.5000 is 59 degrees and 55.5 minutes, and 0.5 × 60 = 30.00 seconds; 01045.1234
            // is 10 degrees, 45 minutes and 0.1234 × 60 = 7.404, shown as 07.40.
            assertEquals("59° 55' 30.00\"", gps.lat);
            assertEquals("010° 45' 07.40\"", gps.lon);
            // The second RMC of the connection ends it; the reader connects again after a pause.
            assertTrue(connections.tryAcquire(2, 10, TimeUnit.SECONDS));
        } finally {
            // Stops the reader even when an assertion fails, so it does not keep connecting during
            // later tests.
            gps.stop();
        }
    }

    @Test(timeout = 20000)
    public void readerConnectsAgainWhenTheStreamEnds() throws Exception {
        // Points a GPS at the receiver that closes after a partial line.
        GPS gps = new GPS("btspp://" + ENDING + ":1");
        gps.start();
        try {
            // Two accepts within 10 s show that the GPS connected again after the stream ended.
            assertTrue(endedConnections.tryAcquire(2, 10, TimeUnit.SECONDS));
        } finally {
            gps.stop();
        }
    }

    /**
     * getConnection must throw IOException when the stream ends before a whole line arrives.
     */
    @Test(timeout = 20000, expected = IOException.class)
    public void getConnectionFailsWhenTheStreamEnds() throws Exception {
        GPSreader reader = new GPSreader();
        // Set before getConnection, which connects to url.
        reader.url = "btspp://" + ENDING + ":1";
        reader.getConnection();
    }

    @Test
    public void getConnectionReadsOneLine() throws Exception {
        GPSreader reader = new GPSreader();
        // With its own url the reader connects to the receiver that sends LINES.
        reader.getConnection();
        // Compared with the first line sent, output lacks the leading $ and the last checksum
        // digit.
        assertEquals("GPGGA,120000.00,5955.5000,N,01045.1234,E,1,08,0.9,94.0,M,38.0,M,,*5",
                reader.output);
    }
}
