/*
 * Runs BlueCove's emulator in this process, starts two emulated devices on their own stacks and
 * runs two inquiries with CH.BluetoothInquirer. After each inquiry it checks that CH's three lists
 * hold exactly two entries and that the GUI text area shows each device's Device found line once.
 * CH's static GUI and lists are set before the inquirer is made and are not reset between the
 * inquiries.
 */
package henrik.com.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

import java.util.ArrayList;

import javax.bluetooth.LocalDevice;

import org.junit.Test;

/**
 * Device discovery: two emulated devices beside the program's adapter, and the window open.
 */
public class BluetoothInquirerTest {
    /**
     * Written by the device threads with their friendly names and read after the inquiries.
     */
    private final String[] names = new String[2];

    @Test
    public void findsEachDeviceOnce() throws Exception {
        EmulatorTestsHelper.startInProcessServer();
        EmulatorTestsHelper.useThreadLocalEmulator();
        // Makes this thread's emulated stack the default, so threads without their own stack use
        // it too.
        BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
        for (int i = 0; i < names.length; i++) {
            final int device = i;
            EmulatorTestsHelper.runNewEmulatorStack(new Runnable() {
                public void run() {
                    try {
                        names[device] = LocalDevice.getLocalDevice().getFriendlyName();
                        // Keeps the device's stack up for a minute, covering both inquiries.
                        Thread.sleep(60000);
                    } catch (Exception e) {
                        // the test is over
                    }
                }
            });
        }
        CH.gui1 = new CHgui();
        CH.DeviceFunnet = new ArrayList();
        CH.DeviceAndService = new ArrayList();
        CH.RemoteDeviceArray = new ArrayList();
        CH.BluetoothInquirer inquirer = new CH.BluetoothInquirer();
        // The second inquiry finds the same two devices, and the counts must stay at two, so a
        // repeated inquiry must not add duplicates.
        for (int inquiry = 0; inquiry < 2; inquiry++) {
            assertTrue(inquirer.startInquiry());
            // Polls the flag every 20 ms with no limit of its own.
            while (inquirer.inquiring) {
                Thread.sleep(20);
            }
            assertEquals(2, CH.DeviceFunnet.size());
            assertEquals(2, CH.RemoteDeviceArray.size());
            assertEquals(2, CH.DeviceAndService.size());
            for (String name : names) {
                assertTrue(CH.DeviceFunnet.contains(name));
                String text = CHgui.textArea.getText();
                int line = text.indexOf("Device found :" + name);
                // A second search from just past the first match must find nothing, so the line
                // appears exactly once; the whole text is the failure message.
                assertTrue(text, line >= 0 && text.indexOf("Device found :" + name, line + 1) < 0);
            }
        }
    }
}
