/* Plain stand-in for Twitter's sign-in (OAuth 1.0a with a PIN) and status updates, as twitter4j
 * 2.1.11 calls them. It signs nobody in anywhere: every request token is authorized at once, and
 * the posted statuses are kept here. */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterSignIn {
    private final SecureRandom random = new SecureRandom();
    /** Request token to its PIN */
    private final Map<String, String> pins = new ConcurrentHashMap<>();
    private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
    /** The statuses posted, oldest first */
    public final List<String> statuses = new CopyOnWriteArrayList<>();

    TwitterSignIn(HttpServer http) {
        http.createContext("/oauth/request_token", this::requestToken);
        http.createContext("/oauth/authorize", this::authorize);
        http.createContext("/oauth/access_token", this::accessToken);
        http.createContext("/1/statuses/update.json", this::update);
    }

    private void requestToken(HttpExchange exchange) throws IOException {
        String token = "rt" + Long.toHexString(random.nextLong());
        pins.put(token, String.valueOf(1000000 + random.nextInt(9000000)));
        reply(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=s" + token + "&oauth_callback_confirmed=true");
    }

    /** The page shown after signing in: the PIN for the request token */
    private void authorize(HttpExchange exchange) throws IOException {
        String pin = pins.get(String.valueOf(ContentServer.query(exchange).get("oauth_token")));
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        reply(exchange, pin == null ? 404 : 200, pin == null ? "<html><body>Unknown request token</body></html>"
                : "<html><body><p>Enter this PIN in the app:</p><div id=\"oauth_pin\">" + pin + "</div></body></html>");
    }

    private void accessToken(HttpExchange exchange) throws IOException {
        String token = oauth(exchange, "oauth_token");
        String verifier = form(exchange).get("oauth_verifier");
        // Only the token and PIN are compared; unlike Twitter, which checks the OAuth signature,
        // this stub ignores the signature, consumer key, nonce and timestamp.
        if (token == null || verifier == null || !verifier.equals(pins.get(token))) {
            reply(exchange, 401, "Invalid request token or PIN");
            return;
        }
        pins.remove(token);
        String access = "at" + Long.toHexString(random.nextLong());
        accessTokens.add(access);
        // The user id and screen name are fixed here, whichever request token was signed in.
        reply(exchange, 200, "oauth_token=" + access + "&oauth_token_secret=s" + access + "&user_id=1&screen_name=abae");
    }

    private void update(HttpExchange exchange) throws IOException {
        String status = form(exchange).get("status");
        // A known access token in the header is enough. Unlike Twitter, the stub does not check
        // the signature, and it still accepts a status that repeats an earlier one or runs past
        // 140 characters.
        if (!accessTokens.contains(String.valueOf(oauth(exchange, "oauth_token"))) || status == null) {
            reply(exchange, 401, "{\"error\":\"Could not authenticate you.\"}");
            return;
        }
        statuses.add(status);
        String createdAt = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).format(new Date());
        // The id is the count of statuses posted so far, starting at 1.
        reply(exchange, 200, "{\"id\":" + statuses.size() + ",\"text\":\"" + status.replace("\\", "\\\\").replace("\"", "\\\"")
                + "\",\"source\":\"web\",\"created_at\":\"" + createdAt + "\",\"truncated\":false,\"in_reply_to_status_id\":-1,"
                + "\"in_reply_to_user_id\":-1,\"favorited\":false,\"in_reply_to_screen_name\":null,\"retweet_count\":0,\"retweeted\":false}");
    }

    /** The parameters of a form posted in the request's body */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> result = new ConcurrentHashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                result.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return result;
    }

    /** A parameter of the request's OAuth Authorization header */
    private static String oauth(HttpExchange exchange, String name) throws IOException {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(header == null ? "" : header);
        return m.find() ? URLDecoder.decode(m.group(1), "UTF-8") : null;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        ContentServer.send(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }
}
