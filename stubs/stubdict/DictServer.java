// Stand-in for the dictionary SDK's server (https://api.dictsearch.example), which cannot be had.
// Serves /sdk/search/content?q=WORD from a word list file (one entry a line: the word, a tab, the
// entry XML). The answer is {"data":[{"word":...,"content":...}]} for the entries of the word, or
// {"data":null} when the list has none; a request without an authorization header gets 401.
// Point the SDK at it with the system property dictsearch.host=http://127.0.0.1:<port>.
package stubdict;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public final class DictServer {
    private final HttpServer server;
    private final Path wordList;

    public DictServer(Path wordList) throws IOException {
        this.wordList = wordList;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sdk/search/content", this::content);
        server.start();
    }

    /** The origin to put in the dictsearch.host property. */
    public String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void content(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("authorization");
        if (auth == null || auth.isEmpty()) {
            send(exchange, 401, "{\"message\":\"unauthorized\"}");
            return;
        }
        String word = query(exchange.getRequestURI().getRawQuery(), "q");
        JsonArray data = new JsonArray();
        List<String> lines = Files.readAllLines(wordList, StandardCharsets.UTF_8);
        for (String line : lines) {
            int tab = line.indexOf('\t');
            if (tab > 0 && line.substring(0, tab).equals(word)) {
                JsonObject entry = new JsonObject();
                entry.addProperty("word", word);
                entry.addProperty("content", line.substring(tab + 1));
                data.add(entry);
            }
        }
        JsonObject result = new JsonObject();
        result.add("data", data.size() == 0 ? JsonNull.INSTANCE : data);
        send(exchange, 200, result.toString());
    }

    private static String query(String rawQuery, String name) {
        if (rawQuery == null) return "";
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
