package javax.bluetooth;

import com.intel.bluetooth.BluetoothConnection;

import java.io.IOException;

import javax.microedition.io.Connection;

public class RemoteDevice {
    private String name;
    long address;

    RemoteDevice(String name, long address) {
        this.name = name;
        this.address = address;
    }

    protected RemoteDevice(String address) {
        // Parses the string as a base-10 number; a non-numeric string throws
        // NumberFormatException.
        this.address = Long.parseLong(address);
    }

    public boolean isTrustedDevice() {
        return false;
    }

    public String getFriendlyName(boolean alwaysAsk) throws IOException {
        return name;
    }

    public final String getBluetoothAddress() {
        String s = Long.toHexString( address );
        // Left-pads to twelve lowercase hex digits, e.g. 0x1A2B gives "000000001a2b"; an address
        // wider than 48 bits makes substring throw.
        return "000000000000".substring(s.length()) + s;
    }

    public boolean equals(Object obj) {
        if ((obj != null) && obj instanceof RemoteDevice &&
                    ((RemoteDevice)obj).address == address) {
            return true;
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Keeps only the low 32 bits; equal addresses still give equal hashes, as equals requires.
        return (int)address;
    }

    public static RemoteDevice getRemoteDevice(Connection conn)
                                                      throws IOException {
        if (!(conn instanceof BluetoothConnection)) {
            throw new IllegalArgumentException("Not a Bluetooth connection");
        }
        // A device built from a connection has an empty name, so its getFriendlyName returns "".
        return new RemoteDevice("", ((BluetoothConnection)conn).getAddress());
    }

    public boolean isAuthenticated() {
        return false;
    }

    public boolean isAuthorized(Connection conn) 
            throws IOException {
        // Always not authorized.
        return false;
    }
    public boolean isEncrypted() {
        return false;
    }
}
