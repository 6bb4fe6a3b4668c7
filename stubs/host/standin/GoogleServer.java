/*
 * Stand-in for Google's sign-in and the Gmail API, which can't be reached here: a small HTTP
 * server on 127.0.0.1, its port chosen at start, answering from a mailbox that the run hands it,
 * for the one client (id and secret) that the run names.
 * oAuth and gMail are pointed at it through their settings (url below).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GoogleServer {

    public static final String SIGN_IN = "/o/oauth2/auth";
    public static final String TOKEN = "/o/oauth2/token";
    public static final String MESSAGES = "/gmail/v1/users/me/messages";

    private final HttpServer server;
    /** The messages by id, in the list's order. */
    private final Map<String, JSONObject> mailbox;
    private final String clientId;
    private final String clientSecret;
    private final Set<String> codes = ConcurrentHashMap.newKeySet();
    private final Set<String> refreshTokens = ConcurrentHashMap.newKeySet();
    private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();

    public GoogleServer(Map<String, JSONObject> mailbox, String clientId, String clientSecret) throws IOException {
        this.mailbox = mailbox;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(SIGN_IN, this::signIn);
        server.createContext(TOKEN, this::token);
        server.createContext(MESSAGES, this::messages);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Every access token given so far stops working, as when it has expired. */
    public void expireAccessTokens() {
        accessTokens.clear();
    }

    public void stop() {
        server.stop(0);
    }

    private static String issue(Set<String> into) {
        String token = UUID.randomUUID().toString();
        into.add(token);
        return token;
    }

    /** The fields of a query or a form; null when one is repeated, which OAuth 2 does not allow. */
    private static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<String, String>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            String[] parts = pair.split("=", 2);
            if (values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "") != null) {
                return null;
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The sign-in page: the user agrees at once, and it redirects with a new code and the state. */
    private void signIn(HttpExchange exchange) throws IOException {
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        exchange.getResponseHeaders().add("Location", query.get("redirect_uri") + "?state=" + query.get("state") + "&code=" + issue(codes));
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    /**
     * Exchanges a code, or a refresh token, for a new access token and a refresh token, for the
     * run's client only.
     */
    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (form == null) {
            send(exchange, 400, "{\"error\":\"invalid_request\"}");
            return;
        }
        if (!clientId.equals(form.get("client_id")) || !clientSecret.equals(form.get("client_secret"))) {
            send(exchange, 400, "{\"error\":\"invalid_client\"}");
            return;
        }
        String grant = form.get("grant_type");
        String refresh = form.get("refresh_token");
        // A code is checked only for having been issued: neither the client it went to nor
        // redirect_uri is compared, while Google refuses an exchange whose redirect_uri differs
        // from the one used at sign-in.
        if ("authorization_code".equals(grant) && codes.remove(form.get("code"))) {
            refresh = issue(refreshTokens);
        } else if (!"refresh_token".equals(grant) || !refreshTokens.contains(refresh)) {
            send(exchange, 400, "{\"error\":\"invalid_grant\"}");
            return;
        }
        // The access token has no clock here: it keeps working past expires_in until
        // expireAccessTokens is called, whereas Google's stops after that hour; a refresh also
        // echoes the refresh token, which Google's refresh answer usually leaves out.
        send(exchange, 200, "{\"access_token\":\"" + issue(accessTokens) + "\",\"refresh_token\":\"" + refresh
                + "\",\"token_type\":\"Bearer\",\"expires_in\":3600}");
    }

    /** The message list, and one message by id, for a current access token only. */
    private void messages(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !accessTokens.contains(authorization.replaceFirst("^Bearer ", ""))) {
            send(exchange, 401, "{\"error\":{\"code\":401,\"message\":\"Invalid Credentials\"}}");
            return;
        }
        String id = exchange.getRequestURI().getPath().substring(MESSAGES.length()).replaceFirst("^/", "");
        if (id.isEmpty()) {
            StringBuilder list = new StringBuilder();
            for (String messageId : mailbox.keySet()) {
                // Each listed message carries only its id; Gmail's list also gives each one's
                // threadId.
                list.append(list.length() == 0 ? "" : ",").append("{\"id\":\"").append(messageId).append("\"}");
            }
            send(exchange, 200, "{\"messages\":[" + list + "],\"resultSizeEstimate\":" + mailbox.size() + "}");
        } else if (mailbox.containsKey(id)) {
            send(exchange, 200, mailbox.get(id).toString());
        } else {
            send(exchange, 404, "{\"error\":{\"code\":404,\"message\":\"Not Found\"}}");
        }
    }
}
