/*
 * Makes each call of the Service1Soap port a SOAP request through Axis: the two public operations
 * hand their parameter names and values to invoke, which builds a new Call from the Service given
 * to the constructor for every request, points it at the stored endpoint and returns the string
 * result. The endpoint and service are set once at construction and shared by every call; nothing
 * else is kept between calls.
 */
package henrik.com.bt;

import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.encoding.XMLType;

/**
 * The SOAP port of the web service at CM: document/literal calls in the namespace
 * http://tempuri.org/, made with Axis.
 */
public class Service1SoapStub implements Service1Soap {
    private static final String NAMESPACE = "http://tempuri.org/";
    private URL endpoint;
    private Service service;

    public Service1SoapStub(URL endpoint, Service service) {
        this.endpoint = endpoint;
        this.service = service;
    }

    public String helloWorld() throws RemoteException {
        // HelloWorld takes no parameters, so both arrays are empty and the request element has no
        // children.
        return invoke("HelloWorld", new String[0], new Object[0]);
    }

    public String uploadContext(String xmlContext, String localbluetoothAddress) throws RemoteException {
        // invoke pairs names and values by index, so the two arrays must list the parameters in
        // the same order.
        return invoke("UploadContext", new String[] {"xmlContext", "localbluetoothAddress"},
                new Object[] {xmlContext, localbluetoothAddress});
    }

    /**
     * Sends the request element named after the operation, with one string child for each
     * parameter, and returns the string in the operation's Result element.
     */
    private String invoke(String operation, String[] names, Object[] values) throws RemoteException {
        Call call;
        try {
            call = (Call) service.createCall();
        } catch (ServiceException e) {
            // Wraps the failure so callers see only the RemoteException that the port's methods
            // declare.
            throw new RemoteException("Cannot create the call to CM", e);
        }
        call.setTargetEndpointAddress(endpoint);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI(NAMESPACE + operation);
        // No encoding style and no xsi:type attributes on the parameters, as literal use expects.
        call.setEncodingStyle(null);
        call.setProperty(Call.SEND_TYPE_ATTR, Boolean.FALSE);
        // Wrapped style puts the parameters inside one element named after the operation, the
        // element a receiver finds as the first child of Body.
        call.setOperationStyle(Style.WRAPPED);
        call.setOperationUse(Use.LITERAL);
        call.setOperationName(new QName(NAMESPACE, operation));
        for (int i = 0; i < names.length; i++) {
            call.addParameter(new QName(NAMESPACE, names[i]), XMLType.XSD_STRING, String.class,
                    ParameterMode.IN);
        }
        call.setReturnType(XMLType.XSD_STRING, String.class);
        // The result is read from the element named after the operation plus Result, e.g.
        // UploadContextResult, in the same namespace.
        call.setReturnQName(new QName(NAMESPACE, operation + "Result"));
        return (String) call.invoke(values);
    }
}
