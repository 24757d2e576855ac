package henrik.com.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gps.GPS;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Plot: the window's button runs the browser (a script on the PATH that pom.xml gives the
 * tests) with a maps URL for the GPS position.
 */
public class CHguiTest {

    @Test
    public void plotButtonOpensTheMapAndLeavesTheWindowResponsive() throws Exception {
        File bin = new File("target/test-bin");
        bin.mkdirs();
        File log = new File(bin, "browser.log");
        log.delete();
        // On Unix the backslashes are ordinary characters, so this is one file name inside
        // target/test-bin.
        File browser = new File(bin, "c:\\programfiler\\Internet Explorer\\iexplore.exe");
        Files.write(browser.toPath(),
                ("#!/bin/sh\necho \"$*\" > '" + log.getAbsolutePath() + "'\nsleep 10\n").getBytes());
        browser.setExecutable(true);
        GPS gps = new GPS("btspp://001122334455:1");
        gps.N = true;
        gps.E = true;
        gps.lat = "59° 55' 30.00\"";
        gps.lon = "010° 45' 07.40\"";
        new CHgui().setGPS(gps);
        JFrame frame = null;
        // If no window has this title, frame stays null and the lookup below fails.
        for (Frame each : Frame.getFrames()) {
            if ("Bluetooth Context Harvester".equals(each.getTitle())) {
                frame = (JFrame) each;
            }
        }
        // The plot button is expected to be the first component of the content pane.
        final JButton button = (JButton) frame.getContentPane().getComponent(0);
        long start = System.currentTimeMillis();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
        // The browser runs for ten seconds; the window must not wait for it.
        assertTrue(System.currentTimeMillis() - start < 3000);
        // Waits up to 250 × 20 ms = 5 s for the script to write the log.
        for (int i = 0; i < 250 && log.length() == 0; i++) {
            Thread.sleep(20);
        }
        // The URL is the latitude, a space, then the longitude, URL-encoded: ° becomes %C2%B0, a
        // space +, ' %27 and " %22.
        assertEquals("http://maps.google.com/maps?q=59%C2%B0+55%27+30.00%22+010%C2%B0+45%27+07.40%22\n",
                new String(Files.readAllBytes(log.toPath())));
    }
}
