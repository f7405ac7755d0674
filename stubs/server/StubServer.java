/*
 * Stand-in for the app's backend (not available here): a small HTTP server on this machine that
 * answers from the data files in stubs/server/data. Runs alone with
 *   java stubs/server/StubServer.java PORT [DATA_DIR]
 * and in-process for the tests through start(port, dataDir).
 *   GET /api/transactions                  transactions.json
 *   GET /api/{itemId}/{userId}/show_lecture {"uri": <server>/<lecture path>, "adTagUri": <server>/<ad
 *                                           tag path>} for an item listed in lectures.properties, else
 *                                           404; "adTagUri" is "" for a lecture listed without an ad tag
 *   GET /img/..., /hls/..., /ver/...        the file of that path under the data folder, else 404
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    private static final Pattern LECTURE = Pattern.compile("/api/(\\d+)/[^/]*/show_lecture");

    public static HttpServer start(int port, Path dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                answer(exchange, dataDir.toAbsolutePath().normalize());
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Path dataDir) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher lecture = LECTURE.matcher(path);
        if (path.equals("/api/transactions")) {
            send(exchange, 200, "application/json", Files.readAllBytes(dataDir.resolve("transactions.json")));
        } else if (lecture.matches()) {
            Properties lectures = new Properties();
            try (Reader reader = Files.newBufferedReader(dataDir.resolve("lectures.properties"))) {
                lectures.load(reader);
            }
            String listed = lectures.getProperty(lecture.group(1));
            if (listed == null) {
                send(exchange, 404, "text/plain", "no lecture".getBytes(StandardCharsets.UTF_8));
            } else {
                String server = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
                String[] files = listed.trim().split("\\s+");
                String adTagUri = files.length > 1 ? server + files[1] : "";
                String json = "{\"uri\": \"" + server + files[0] + "\", \"adTagUri\": \"" + adTagUri + "\"}";
                send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
            }
        } else {
            Path file = dataDir.resolve(path.substring(1)).normalize();
            if (file.startsWith(dataDir) && Files.isRegularFile(file)) {
                send(exchange, 200, "application/octet-stream", Files.readAllBytes(file));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        Path dataDir = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        start(Integer.parseInt(args[0]), dataDir);
        System.out.println("Stub server on http://127.0.0.1:" + args[0] + "/ serving " + dataDir.toAbsolutePath());
    }
}
