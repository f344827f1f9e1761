/*
 * Stand-in for the IPTV portal and the update server, for trying the app here; not the real
 * services. It listens on 127.0.0.1 only:
 *   ?action=do_auth    {"js": true} for the login and password given on the command line
 *   /update            {"versionCode": N, "url": ".../app.apk"}, the answer that checkForUpdates reads
 *   any other path     401 until a do_auth has succeeded, then a portal page that shows the keys it
 *                      receives and has a Play button for /stream.ts; no stream or app is served,
 *                      /stream.ts and /app.apk answer this page too
 *
 * Start: java stubs/PortalServer.java <port> <login> <password> [versionCode]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class PortalServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String login = args[1];
        String password = args[2];
        int versionCode = args.length > 3 ? Integer.parseInt(args[3]) : 10080000;
        AtomicBoolean loggedIn = new AtomicBoolean();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if ("do_auth".equals(query.get("action"))) {
                boolean ok = login.equals(query.get("login")) && password.equals(query.get("password"));
                if (ok) {
                    loggedIn.set(true);
                }
                send(exchange, 200, "application/json", "{\"js\": " + ok + "}");
            } else if (exchange.getRequestURI().getPath().equals("/update")) {
                send(exchange, 200, "application/json", "{\"versionCode\": " + versionCode
                        + ", \"url\": \"http://127.0.0.1:" + port + "/app.apk\"}");
            } else if (!loggedIn.get()) {
                send(exchange, 401, "text/html", "<html><body>Log in to the portal</body></html>");
            } else {
                send(exchange, 200, "text/html", "<html><body style='color:white'><h1>Portal</h1>"
                        + "<p id='key'>Press a key</p>"
                        + "<button onclick=\"player.play('http://127.0.0.1:" + port + "/stream.ts')\">Play</button>"
                        + "<script>document.onkeydown = function (e) {"
                        + " document.getElementById('key').textContent = 'Key ' + e.keyCode; };</script>"
                        + "</body></html>");
            }
        });
        server.start();
        System.out.println("Stand-in portal on http://127.0.0.1:" + port + "/");
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> values = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
