package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the ranking server behind Conexion.RANKING_URL, on 127.0.0.1 only. It reads
 * Conexion's multipart POSTs: token "ranking" stores usuario, puntos and tiempo and answers
 * "Data registered"; token "sugerir" stores the message and answers 200; any other token gets 400.
 * The app reaches it as its HTTP proxy:
 *   java stubs/host/standin/RankingServer.java 8765
 *   then start the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8765
 */
public class RankingServer {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    public final List<Map<String, String>> rows = Collections.synchronizedList(new ArrayList<>());
    public final List<String> suggestions = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    public RankingServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        String token = form.get("token");
        int status = 200;
        String answer;
        if ("ranking".equals(token)) {
            Map<String, String> row = new HashMap<>();
            for (String field : new String[] {"usuario", "puntos", "tiempo"}) {
                row.put(field, form.get(field));
            }
            rows.add(row);
            System.out.println("ranking: " + row);
            answer = "Data registered";
        } else if ("sugerir".equals(token)) {
            suggestions.add(form.get("mensaje"));
            System.out.println("sugerir: " + form.get("mensaje"));
            answer = "Suggestion registered";
        } else {
            status = 400;
            answer = "Unknown token";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The fields of a multipart/form-data body, by name. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (type == null || !type.contains("boundary=")) {
            return form;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        for (String part : body.split(Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(part);
            if (headersEnd < 0 || !name.find() || name.start() > headersEnd) {
                continue;
            }
            String value = part.substring(headersEnd + 4);
            form.put(name.group(1), value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
        return form;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        new RankingServer(port);
        System.out.println("Ranking server stand-in on 127.0.0.1:" + port
                + "; give the app -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port);
    }
}
