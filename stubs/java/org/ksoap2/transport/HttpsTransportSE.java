/* Replacement for ksoap2 (not served by any registry): only the members the app calls. It builds
 * real SOAP 1.1 envelopes, posts them and parses the answer. */
package org.ksoap2.transport;

public class HttpsTransportSE extends HttpTransportSE {
    /** The certificate is checked by the JVM's trust store like any other HTTPS connection. */
    public HttpsTransportSE(String host, int port, String file, int timeout) {
        super("https://" + host + ":" + port + file, timeout);
    }
}
