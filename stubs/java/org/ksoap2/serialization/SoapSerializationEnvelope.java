/* Replacement for ksoap2 (not served by any registry): only the members the app calls. It builds
 * real SOAP 1.1 envelopes, posts them and parses the answer. */
package org.ksoap2.serialization;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope {
    public static final int VER11 = 110;
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public boolean dotNet;
    private SoapObject bodyOut;
    private Object response;
    private String fault;

    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    /** The request as a SOAP 1.1 envelope; with dotNet the properties take the method's namespace. */
    public String toXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>");
        xml.append('<').append(bodyOut.name).append(" xmlns=\"").append(escape(bodyOut.namespace)).append("\">");
        for (java.util.Map.Entry<String, Object> property : bodyOut.properties.entrySet()) {
            String propertyName = property.getKey();
            xml.append(dotNet ? "<" + propertyName + ">" : "<" + propertyName + " xmlns=\"\">");
            xml.append(escape(String.valueOf(property.getValue()))).append("</").append(propertyName).append('>');
        }
        xml.append("</").append(bodyOut.name).append("></soap:Body></soap:Envelope>");
        return xml.toString();
    }

    /** Reads the answer: a fault, or the first element of the response element. */
    public void parseBody(byte[] answer) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(answer));
            Element body = (Element) document.getElementsByTagNameNS(ENV, "Body").item(0);
            Element bodyElement = firstElement(body);
            if (bodyElement == null) {
                throw new IOException("The SOAP body is empty");
            }
            if ("Fault".equals(bodyElement.getLocalName())) {
                Node faultString = bodyElement.getElementsByTagName("faultstring").item(0);
                fault = faultString != null ? faultString.getTextContent() : "SOAP fault";
                response = null;
            } else {
                fault = null;
                Element result = firstElement(bodyElement);
                response = result == null ? null : read(result);
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("The SOAP answer could not be read: " + e, e);
        }
    }

    public Object getResponse() throws Exception {
        if (fault != null) {
            throw new Exception("SOAP fault: " + fault);
        }
        return response;
    }

    private static Object read(Element element) {
        if (firstElement(element) == null) {
            return element.getTextContent();
        }
        SoapObject soapObject = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                soapObject.properties.put(child.getLocalName(), read((Element) child));
            }
        }
        return soapObject;
    }

    private static Element firstElement(Node parent) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                return (Element) child;
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
