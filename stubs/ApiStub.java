/*
 * STAND-IN : remplace localement TMDB, Kitsu, TheTVDB v4, le serveur de publicité et l'adresse de
 * la vérification de connexion, que l'on ne peut pas joindre ici. Ce n'est pas le code des vrais
 * services : il répond, à partir des données inventées de stubs/catalogue.json, aux seules requêtes
 * que ValreVo envoie. Le jeton TMDB et la clé TVDB acceptés sont ceux de stubs/application.properties.
 *
 * Lancement, depuis la racine du projet, une fois le jar construit :
 *   java -cp target/valrevo.jar stubs/ApiStub.java [port]   (8765 par défaut, sur localhost seulement)
 */

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ApiStub {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final Set<String> TVDB_TOKENS = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger ADS_COUNT = new AtomicInteger();

    private static JsonNode catalogue;
    private static String tmdbToken;
    private static String tvdbKey;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        catalogue = MAPPER.readTree(Path.of("stubs", "catalogue.json").toFile());
        Properties settings = new Properties();
        try (FileReader reader = new FileReader("stubs/application.properties", StandardCharsets.UTF_8)) {
            settings.load(reader);
        }
        tmdbToken = settings.getProperty("rest.external.tmdb.api.token");
        tvdbKey = settings.getProperty("tvdb.key");

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/check", ex -> send(ex, 200, "text/plain", "ok"));
        server.createContext("/ads", ApiStub::ads);
        server.createContext("/tmdb/", ApiStub::tmdb);
        server.createContext("/kitsu/anime", ApiStub::kitsu);
        server.createContext("/tvdb/", ApiStub::tvdb);
        server.start();
        System.out.println("ApiStub à l'écoute sur http://localhost:" + port);
    }

    /* ---------------------------------------------------------------- publicité */

    private static void ads(HttpExchange ex) throws IOException {
        int n = ADS_COUNT.incrementAndGet();
        send(ex, 200, "text/html; charset=utf-8",
                "<html><body><h2>Publicité (stand-in)</h2><p>Chargement n° " + n + "</p></body></html>");
    }

    /* ---------------------------------------------------------------- TMDB */

    private static void tmdb(HttpExchange ex) throws IOException {
        // Only the Bearer header is accepted here, checked against the token from
        // stubs/application.properties. TMDB itself also accepts an api_key query parameter.
        if (!("Bearer " + tmdbToken).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            json(ex, 401, error("Invalid API key: You must be granted a valid key."));
            return;
        }
        String[] path = ex.getRequestURI().getPath().substring("/tmdb/".length()).split("/");
        Map<String, String> query = query(ex);
        String language = query.getOrDefault("language", "en");
        if (path.length == 2 && path[0].equals("search") && path[1].equals("tv")) {
            String text = query.getOrDefault("query", "").toLowerCase(Locale.ROOT);
            ArrayNode results = MAPPER.createArrayNode();
            for (JsonNode serie : catalogue.get("tmdb")) {
                if (anyContains(serie.get("names"), text)) {
                    ObjectNode result = results.addObject();
                    result.put("id", serie.get("id").asInt());
                    result.put("name", tmdbName(serie.get("names"), language));
                    result.put("original_name", serie.get("names").path(serie.get("original_language").asText()).asText());
                    result.put("first_air_date", serie.get("first_air_date").asText());
                }
            }
            ObjectNode body = MAPPER.createObjectNode();
            // Every match comes back as page 1 of 1, whatever page parameter is sent. TMDB splits
            // search results into pages of twenty.
            body.put("page", 1);
            body.set("results", results);
            body.put("total_results", results.size());
            body.put("total_pages", 1);
            json(ex, 200, body);
        } else if (path.length == 2 && path[0].equals("tv") && findTmdb(path[1]) != null) {
            JsonNode serie = findTmdb(path[1]);
            // Only id, name, number_of_seasons and the requested season/N members are built here.
            // TMDB's details response carries many more fields.
            ObjectNode body = MAPPER.createObjectNode();
            body.put("id", serie.get("id").asInt());
            body.put("name", tmdbName(serie.get("names"), language));
            body.put("number_of_seasons", serie.get("seasons").size());
            for (String append : query.getOrDefault("append_to_response", "").split(",")) {
                for (JsonNode season : serie.get("seasons")) {
                    if (append.equals("season/" + season.get("season_number").asInt())) {
                        ObjectNode seasonNode = body.putObject(append);
                        seasonNode.put("season_number", season.get("season_number").asInt());
                        ArrayNode episodes = seasonNode.putArray("episodes");
                        for (JsonNode episode : season.get("episodes")) {
                            episodes.addObject()
                                    .put("episode_number", episode.get("episode_number").asInt())
                                    .put("name", tmdbName(episode.get("names"), language));
                        }
                    }
                }
            }
            json(ex, 200, body);
        } else {
            json(ex, 404, error("The resource you requested could not be found."));
        }
    }

    private static JsonNode findTmdb(String id) {
        for (JsonNode serie : catalogue.get("tmdb")) {
            if (serie.get("id").asText().equals(id)) return serie;
        }
        return null;
    }

    /** Nom dans la langue demandée, sinon en anglais, sinon le premier connu (comme TMDB) */
    private static String tmdbName(JsonNode names, String language) {
        String code = language.split("-")[0];
        if (names.has(code)) return names.get(code).asText();
        if (names.has("en")) return names.get("en").asText();
        return names.elements().next().asText();
    }

    /* ---------------------------------------------------------------- Kitsu */

    private static void kitsu(HttpExchange ex) throws IOException {
        String rest = ex.getRequestURI().getPath().substring("/kitsu/anime".length());
        ObjectNode body = MAPPER.createObjectNode();
        ArrayNode data = body.putArray("data");
        if (rest.isEmpty() || rest.equals("/")) {
            String text = query(ex).getOrDefault("filter[text]", "").toLowerCase(Locale.ROOT);
            for (JsonNode anime : catalogue.get("kitsu")) {
                if (anyContains(anime.get("titles"), text)
                        || anime.get("canonicalTitle").asText().toLowerCase(Locale.ROOT).contains(text)) {
                    ObjectNode item = data.addObject();
                    item.put("id", anime.get("id").asText());
                    item.put("type", "anime");
                    item.putObject("attributes")
                            .put("canonicalTitle", anime.get("canonicalTitle").asText())
                            .set("titles", anime.get("titles"));
                }
            }
        } else {
            JsonNode anime = null;
            for (JsonNode candidate : catalogue.get("kitsu")) {
                if (rest.equals("/" + candidate.get("id").asText() + "/episodes")) anime = candidate;
            }
            if (anime == null) {
                json(ex, 404, MAPPER.createObjectNode().set("errors",
                        MAPPER.createArrayNode().addObject().put("title", "Record not found").put("status", "404")));
                return;
            }
            int id = 1;
            for (JsonNode episode : anime.get("episodes")) {
                ObjectNode item = data.addObject();
                item.put("id", anime.get("id").asText() + id++);
                item.put("type", "episodes");
                ObjectNode attributes = item.putObject("attributes");
                attributes.set("titles", episode.get("titles"));
                attributes.put("canonicalTitle", episode.get("titles").elements().next().asText());
                attributes.put("number", episode.get("number").asInt());
                attributes.put("seasonNumber", episode.get("seasonNumber").asInt());
            }
        }
        // All matches come in one response, and meta.count is the size of that response. Kitsu
        // pages its collections through page[limit] and page[offset], reports the total count in
        // meta.count and adds pagination links.
        body.putObject("meta").put("count", data.size());
        send(ex, 200, "application/vnd.api+json", MAPPER.writeValueAsString(body));
    }

    /* ---------------------------------------------------------------- TheTVDB v4 */

    private static void tvdb(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getPath().substring("/tvdb/".length()).split("/");
        JsonNode tvdb = catalogue.get("tvdb");
        if (path[0].equals("login") && ex.getRequestMethod().equals("POST")) {
            JsonNode request = MAPPER.readTree(ex.getRequestBody());
            if (tvdbKey == null || tvdbKey.isEmpty() || !tvdbKey.equals(request.path("apikey").asText())) {
                json(ex, 401, MAPPER.createObjectNode().put("status", "failure").put("message", "InvalidAPIKey"));
                return;
            }
            // The token is a random UUID held only in memory, so restarting this stub invalidates
            // every token issued before. TheTVDB v4 login returns a JWT, and this stub ignores any
            // pin sent with the key.
            String token = UUID.randomUUID().toString();
            TVDB_TOKENS.add(token);
            json(ex, 200, success(MAPPER.createObjectNode().put("token", token)));
            return;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || !TVDB_TOKENS.contains(auth.substring(7))) {
            json(ex, 401, MAPPER.createObjectNode().put("status", "failure").put("message", "Unauthorized"));
            return;
        }
        if (path.length == 1 && path[0].equals("languages")) {
            json(ex, 200, success(tvdb.get("languages")));
        } else if (path.length == 2 && path[0].equals("seasons") && path[1].equals("types")) {
            json(ex, 200, success(tvdb.get("seasonTypes")));
        } else if (path.length == 1 && path[0].equals("search")) {
            Map<String, String> query = query(ex);
            String text = query.getOrDefault("query", "").toLowerCase(Locale.ROOT);
            ArrayNode results = MAPPER.createArrayNode();
            for (JsonNode serie : tvdb.get("series")) {
                // Any type other than series gives an empty list here. TheTVDB's search can also
                // return other kinds of records, such as movies or people.
                if ("series".equals(query.getOrDefault("type", "series")) && anyContains(serie.get("translations"), text)) {
                    ObjectNode result = results.addObject();
                    result.put("tvdb_id", serie.get("tvdb_id").asText());
                    result.put("type", "series");
                    result.put("name", serie.get("translations").path(serie.get("primary_language").asText()).asText());
                    result.set("translations", serie.get("translations"));
                    result.put("first_air_time", serie.get("first_air_time").asText());
                    result.put("primary_language", serie.get("primary_language").asText());
                }
            }
            json(ex, 200, success(results));
        } else if (path.length == 5 && path[0].equals("series") && path[2].equals("episodes")) {
            JsonNode serie = null;
            for (JsonNode candidate : tvdb.get("series")) {
                if (candidate.get("tvdb_id").asText().equals(path[1])) serie = candidate;
            }
            if (serie == null || !serie.get("episodes").get(0).has(path[3])) {
                json(ex, 404, MAPPER.createObjectNode().put("status", "failure").put("message", "NotFoundException"));
                return;
            }
            // Every episode of the series is returned in one response, with no links and no
            // handling of a page parameter. TheTVDB v4 pages this list.
            ObjectNode data = MAPPER.createObjectNode();
            data.putObject("series").put("id", Integer.parseInt(path[1]));
            ArrayNode episodes = data.putArray("episodes");
            for (JsonNode episode : serie.get("episodes")) {
                JsonNode order = episode.get(path[3]);
                JsonNode names = episode.get("names");
                JsonNode name = names.has(path[4]) ? names.get(path[4]) : names.get(serie.get("primary_language").asText());
                ObjectNode item = episodes.addObject();
                item.put("seasonNumber", order.get(0).asInt());
                item.put("number", order.get(1).asInt());
                if (name == null) item.putNull("name"); else item.put("name", name.asText());
            }
            json(ex, 200, success(data));
        } else {
            json(ex, 404, MAPPER.createObjectNode().put("status", "failure").put("message", "NotFoundException"));
        }
    }

    private static ObjectNode success(JsonNode data) {
        ObjectNode body = MAPPER.createObjectNode();
        body.put("status", "success");
        body.set("data", data);
        return body;
    }

    /* ---------------------------------------------------------------- outils */

    private static boolean anyContains(JsonNode names, String text) {
        for (JsonNode name : names) {
            if (name.asText().toLowerCase(Locale.ROOT).contains(text)) return true;
        }
        return false;
    }

    private static ObjectNode error(String message) {
        return MAPPER.createObjectNode().put("success", false).put("status_message", message);
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> params = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void json(HttpExchange ex, int status, JsonNode body) throws IOException {
        send(ex, status, "application/json;charset=utf-8", MAPPER.writeValueAsString(body));
    }

    private static void send(HttpExchange ex, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }
}
