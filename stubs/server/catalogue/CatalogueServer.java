/*
 * Stand-in for the publisher's catalogue server, which cannot be had here. It answers POSTs to
 * /games and /news with the games or news of the posted "catalog" from catalogue.json (an unknown
 * catalogue gets []), and serves the files of img/ at /img/NAME. Run it from the project root:
 * java stubs/server/catalogue/CatalogueServer.java [port]
 */
package catalogue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class CatalogueServer {

    private static final Path DIR = Paths.get("stubs", "server");
    private static HttpServer sServer;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("Catalogue stand-in listening on http://localhost:" + port);
    }

    /**
     * Starts the server on the port unless this process already runs it.
     */
    public static synchronized void start(int port) throws IOException {
        if (sServer != null) {
            return;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/games", exchange -> answerCatalogue(exchange, "games"));
        server.createContext("/news", exchange -> answerCatalogue(exchange, "news"));
        server.createContext("/img/", CatalogueServer::answerImage);
        server.start();
        sServer = server;
    }

    private static void answerCatalogue(HttpExchange exchange, String part) throws IOException {
        String catalog = null;
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2 && URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8).equals("catalog")) {
                catalog = URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8);
            }
        }
        String data = Files.readString(DIR.resolve("catalogue.json"));
        String catalogue = catalog == null ? null : member(data, catalog);
        String answer = catalogue == null ? null : member(catalogue, part);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, (answer == null ? "[]" : answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void answerImage(HttpExchange exchange) throws IOException {
        Path file = DIR.resolve("img").resolve(exchange.getRequestURI().getPath().substring("/img/".length()));
        if (!file.normalize().startsWith(DIR.resolve("img")) || !Files.isRegularFile(file)) {
            send(exchange, 404, new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        send(exchange, 200, Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Returns the JSON text of the member of the object whose key is given, or null.
     */
    private static String member(String object, String key) {
        int i = skipSpace(object, 0) + 1;
        while (true) {
            i = skipSpace(object, i);
            if (object.charAt(i) == '}') {
                return null;
            }
            int keyEnd = skipValue(object, i);
            String name = object.substring(i + 1, keyEnd - 1);
            int valueStart = skipSpace(object, skipSpace(object, keyEnd) + 1);
            int valueEnd = skipValue(object, valueStart);
            if (name.equals(key)) {
                return object.substring(valueStart, valueEnd);
            }
            i = skipSpace(object, valueEnd);
            if (object.charAt(i) == ',') {
                i++;
            }
        }
    }

    /**
     * Returns the index just past the JSON value that starts at i.
     */
    private static int skipValue(String json, int i) {
        int depth = 0;
        do {
            char c = json.charAt(i);
            if (c == '"') {
                for (i++; json.charAt(i) != '"'; i++) {
                    if (json.charAt(i) == '\\') {
                        i++;
                    }
                }
            } else if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                depth--;
            } else if (depth == 0) {
                while (i + 1 < json.length() && ",}] \t\r\n".indexOf(json.charAt(i + 1)) < 0) {
                    i++;
                }
            }
            i++;
        } while (depth > 0);
        return i;
    }

    private static int skipSpace(String json, int i) {
        while (Character.isWhitespace(json.charAt(i))) {
            i++;
        }
        return i;
    }
}
