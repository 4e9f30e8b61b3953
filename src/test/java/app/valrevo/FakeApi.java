/*
 * Runs one HTTP server on the loopback address, port 28765, that all tests share. route() stores a
 * handler for an exact path and starts the server on its first call; later calls only add or
 * replace routes. Each incoming request is parsed into a Request, appended to REQUESTS, and then
 * answered by the handler for its path or by a JSON 404. last() searches REQUESTS from the newest
 * entry, so a test can check the query, header or body that a client sent.
 */
package app.valrevo;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * Serveur HTTP des tests (port de test-config.properties) : chaque chemin répond par la fonction
 * enregistrée avec route(), les autres par 404. Les requêtes reçues sont gardées dans REQUESTS.
 */
public final class FakeApi {

    /**
     * Snapshot of one received request. The query map is already URL-decoded, and authorization is
     * null when the header is absent.
     */
    public record Request(String method, String path, Map<String, String> query, String authorization, String body) {}

    public record Reply(int status, String body) {}

    /**
     * Every request received since the server started, in arrival order and across all tests. It
     * is copy-on-write because the server thread appends while tests read.
     */
    public static final List<Request> REQUESTS = new CopyOnWriteArrayList<>();

    /**
     * Handlers keyed by exact decoded path. It is a concurrent map because the server thread reads
     * it while tests register routes.
     */
    private static final Map<String, Function<Request, Reply>> ROUTES = new ConcurrentHashMap<>();
    private static HttpServer server;

    private FakeApi() {}

    /**
     * Synchronized so two tests registering at once cannot both create the server. The route is
     * stored before the null check, so a call made after startup still replaces the handler.
     */
    public static synchronized void route(String path, Function<Request, Reply> handler) {
        ROUTES.put(path, handler);
        if (server != null) return;
        try {
            // A backlog of 0 lets the JDK pick its default. If the port is taken, the exception
            // leaves server null, so the next call tries to bind again.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 28765), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // A single context on "/" receives every path. Dispatch is by exact match on the decoded
        // path, so "/kitsu/anime" and "/kitsu/anime/11/episodes" are separate routes.
        server.createContext("/", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            // Pairs are split on "&" and then on the first "=". A key without "=" maps to "", and
            // a repeated key keeps its last value. Example: "filter%5Btext%5D=bakery&b=x%3Dy&c"
            // gives {filter[text]=bakery, b=x=y, c=""}.
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            // The body is read fully before dispatch, so both the handler and REQUESTS see it.
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), query,
                    exchange.getRequestHeaders().getFirst("Authorization"),
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            REQUESTS.add(request);
            Function<Request, Reply> routed = ROUTES.get(request.path());
            // Paths without a route get status 404 with a JSON body holding a status_message
            // member.
            Reply reply = routed != null ? routed.apply(request) : new Reply(404, "{\"status_message\":\"not found\"}");
            byte[] bytes = reply.body().getBytes(StandardCharsets.UTF_8);
            // A body starting with "<" is labelled HTML, so the ads page in MainTest goes out as
            // text/html. Every other body is labelled JSON.
            exchange.getResponseHeaders().set("Content-Type",
                    reply.body().startsWith("<") ? "text/html; charset=utf-8" : "application/json");
            // For HEAD, -1 announces no body and nothing is written. Otherwise the length is the
            // UTF-8 byte count, not the character count, so "パン" counts 6.
            exchange.sendResponseHeaders(reply.status(), exchange.getRequestMethod().equals("HEAD") ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (!exchange.getRequestMethod().equals("HEAD")) out.write(bytes);
            }
        });
        server.start();
    }

    public static Reply ok(String json) {
        return new Reply(200, json);
    }

    /** Dernière requête reçue sur ce chemin */
    public static Request last(String path) {
        // Scans from the newest entry so the latest match wins, and returns null when no request
        // hit that path.
        for (int i = REQUESTS.size() - 1; i >= 0; i--) {
            if (REQUESTS.get(i).path().equals(path)) return REQUESTS.get(i);
        }
        return null;
    }
}
