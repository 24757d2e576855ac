package henrik.com.bt;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This is the basic WS Interface class.
 * Declares the interface for the service that is up at CM.
 */
public interface Service1Soap extends Remote {
    public String helloWorld() throws RemoteException;
    /**
     * Sends the context XML with the local Bluetooth address and returns the text the server
     * replies with.
     */
    public String uploadContext(String xmlContext, String localbluetoothAddress) throws RemoteException;
}
