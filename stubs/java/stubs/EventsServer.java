/*
 * Stand-in for the events server and the season pages' site: a small HTTP server on 127.0.0.1 that
 * serves the data files of a folder (stubs/data). The app keeps its own URLs; the JVM's proxy
 * setting (http.proxyHost, http.proxyPort) sends them here.
 *   /api/torlaza/getEvs?count=N    events.tsv: id, date, day, month, name (tab-separated)
 *   /api/torlaza/adv/get           ads.tsv: text, logo, market
 *   /api/torlaza/getCards?name=X   cards.tsv: name, url, type, staticUrl
 *   any other path                 the file of that path (".html" may be left off)
 * A data file that cannot be read gives 500, a missing page 404.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class EventsServer {
    private final File data;
    private final HttpServer server;

    /** Starts serving the folder on 127.0.0.1 (port 0: any free port). */
    public EventsServer(File data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/torlaza/getEvs", api(this::events));
        server.createContext("/api/torlaza/adv/get", api(q -> "[" + objects("ads.tsv", null,
                "text", "logo", "market") + "]"));
        server.createContext("/api/torlaza/getCards", api(q -> "{\"result\":[" + objects("cards.tsv",
                q.get("name"), "name", "url", "type", "staticUrl") + "]}"));
        server.createContext("/", this::file);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Sends this JVM's HTTP requests through the server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    interface Api {
        String answer(Map<String, String> query) throws IOException;
    }

    private HttpHandler api(Api api) {
        return exchange -> {
            try {
                send(exchange, 200, "application/json; charset=utf-8",
                        api.answer(query(exchange)).getBytes(StandardCharsets.UTF_8));
            } catch (IOException | RuntimeException e) {
                send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            }
        };
    }

    /** The events, or only a note when the app already holds as many as there are. */
    private String events(Map<String, String> query) throws IOException {
        List<String[]> rows = rows("events.tsv");
        if (String.valueOf(rows.size()).equals(query.get("count")))
            return "{\"response\":\"no new events\"}";
        List<String> events = new ArrayList<>();
        for (String[] r : rows) {
            String index = String.format("%02d%02d", Integer.parseInt(r[3]), Integer.parseInt(r[2]));
            events.add("{\"id\":" + r[0] + ",\"date\":" + quote(r[1]) + ",\"day\":" + r[2]
                    + ",\"month\":" + r[3] + ",\"name\":" + quote(r[4]) + ",\"index_date\":"
                    + quote(index) + "}");
        }
        return "{\"result\":[" + String.join(",", events) + "]}";
    }

    /** Each row as a JSON object of the named columns; with a key, only rows whose first column is it. */
    private String objects(String file, String key, String... columns) throws IOException {
        int first = key == null ? 0 : 1;
        return rows(file).stream().filter(r -> key == null || r[0].equals(key)).map(r -> {
            List<String> fields = new ArrayList<>();
            for (int i = first; i < columns.length; i++)
                fields.add(quote(columns[i]) + ":" + (columns[i].equals("type") ? r[i] : quote(r[i])));
            return "{" + String.join(",", fields) + "}";
        }).collect(Collectors.joining(","));
    }

    private List<String[]> rows(String file) throws IOException {
        return Files.readAllLines(new File(data, file).toPath()).stream()
                .filter(l -> !l.isEmpty()).map(l -> l.split("\t")).collect(Collectors.toList());
    }

    private void file(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File f = new File(data, path);
        if (!f.isFile()) f = new File(data, path + ".html");
        if (path.contains("..") || !f.isFile()) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String name = f.getName();
        String type = name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".gif") ? "image/gif" : "image/png";
        send(exchange, 200, type, Files.readAllBytes(f.toPath()));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
        return query;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
