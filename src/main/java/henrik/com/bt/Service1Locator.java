package henrik.com.bt;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

/**
 * Web service locator for the CM, gives the SOAP port at its default address on this machine or
 * at a given address.
 */
public class Service1Locator extends org.apache.axis.client.Service implements Service1 {
    /**
     * Port 8080 on this machine; stubs/ContextManager and ContextUpdaterTest listen at this
     * address.
     */
    private String Service1Soap_address = "http://localhost:8080/Service1.asmx";

    public String getService1SoapAddress() {
        return Service1Soap_address;
    }

    public Service1Soap getService1Soap() throws ServiceException {
        try {
            return getService1Soap(new URL(Service1Soap_address));
        } catch (MalformedURLException e) {
            // Only an edited default address can be malformed. It is reported as the service's own
            // exception.
            throw new ServiceException(e);
        }
    }

    public Service1Soap getService1Soap(URL portAddress) throws ServiceException {
        // A new stub for each call, sharing this service, which creates its Axis calls.
        return new Service1SoapStub(portAddress, this);
    }
}
