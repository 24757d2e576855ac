/*
 * JAX-RPC service interface that gives the SOAP endpoint address and Service1Soap ports, at the
 * default address or at a given URL.
 */
package henrik.com.bt;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface Service1 extends Service {
    String getService1SoapAddress();

    Service1Soap getService1Soap() throws ServiceException;

    Service1Soap getService1Soap(URL portAddress) throws ServiceException;
}
