/* Stand-in for the content server's client action web service (SOAP 1.1 over HTTPS): GetLikeInfo,
 * Like and Unlike, with who likes which content of the sample catalogue kept in memory. */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class LikeService {
    /** The port of the app's wsClientActionHttpsPort setting */
    public static final int PORT = 8766;
    static final int ERROR = 0, OK = 1, INVALID_PARAMETERS = 2, CONTENT_NOT_FOUND = 4;
    static final int NEUTRAL = 1, LIKE = 2;

    private final Path content;
    private final HttpsServer https;
    /** Content id to the ids of the users who like it */
    private final Map<String, Set<String>> likes = new ConcurrentHashMap<>();

    /** Serves at /ws/ClientAction.asmx with the key in the PKCS12 keystore (password changeit). */
    public LikeService(Path content, int port, String keystore) throws Exception {
        this.content = content.toAbsolutePath().normalize();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/ws/ClientAction.asmx", this::call);
        https.start();
    }

    public void stop() {
        https.stop(0);
    }

    private void call(HttpExchange exchange) throws IOException {
        String method;
        Map<String, String> parameters = new ConcurrentHashMap<>();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element body = (Element) factory.newDocumentBuilder().parse(exchange.getRequestBody())
                    .getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
            Element request = firstElement(body);
            method = request.getLocalName();
            for (Node child = request.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child instanceof Element) {
                    parameters.put(child.getLocalName(), child.getTextContent());
                }
            }
        } catch (Exception e) {
            reply(exchange, 500, "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + e + "</faultstring></soap:Fault>");
            return;
        }
        String user = parameters.get("userId");
        String contentId = parameters.get("contentId");
        int code = OK;
        if (user == null || contentId == null) {
            code = INVALID_PARAMETERS;
        } else if (!Files.isRegularFile(content.resolve(contentId + ".xml").normalize())) {
            code = CONTENT_NOT_FOUND;
        }
        Set<String> users = contentId == null ? Set.of() : likes.computeIfAbsent(contentId, id -> ConcurrentHashMap.newKeySet());
        StringBuilder result = new StringBuilder("<ResultCode>" + code + "</ResultCode>");
        if (code == OK) {
            if (method.equals("Like")) {
                users.add(user);
            } else if (method.equals("Unlike")) {
                users.remove(user);
            } else if (method.equals("GetLikeInfo")) {
                result.append("<LikeState>").append(users.contains(user) ? LIKE : NEUTRAL).append("</LikeState>");
            } else {
                result = new StringBuilder("<ResultCode>" + ERROR + "</ResultCode>");
            }
            result.append("<LikeCount>").append(users.size()).append("</LikeCount>");
        }
        String namespace = namespace(exchange);
        reply(exchange, 200, "<" + method + "Response xmlns=\"" + namespace + "\"><" + method + "Result>" + result + "</" + method + "Result></" + method + "Response>");
    }

    /** The namespace of the SOAPAction header, which is the namespace followed by the method */
    private static String namespace(HttpExchange exchange) {
        String action = exchange.getRequestHeaders().getFirst("SOAPAction").replace("\"", "");
        return action.substring(0, action.lastIndexOf('/') + 1);
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ContentServer.send(exchange, status, ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
    }

    private static Element firstElement(Node parent) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                return (Element) child;
            }
        }
        return null;
    }
}
