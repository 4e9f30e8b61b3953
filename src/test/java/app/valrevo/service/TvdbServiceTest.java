/*
 * Tests TvdbService against a fake API that models TheTVDB's login handshake. The login route
 * issues token tok-1 only for a POST whose body carries the test API key. Every other route is
 * wrapped by authorized, which answers 401 unless that token comes back as a bearer header. Each
 * test builds its own service over a RestTvdbConnector, and the refusal test expects the
 * constructor itself to throw. Login therefore happens at construction. The canned replies cover
 * languages, season types, a search with translation maps, and one episode list for series 7 in
 * DVD order and French.
 */
package app.valrevo.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.valrevo.FakeApi;
import app.valrevo.service.connector.RestTvdbConnector;
import app.valrevo.service.dto.tvdb.TvdbLanguage;
import app.valrevo.service.dto.tvdb.TvdbSearchFound;
import app.valrevo.service.dto.tvdb.TvdbSeasonType;
import app.valrevo.service.enums.FormatTitleSeasonEnum;
import app.valrevo.service.enums.SeasonEnum;

import java.util.List;
import java.util.function.Function;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TvdbServiceTest {

    /**
     * The id "fra" is what selects the translation key, the language query parameter and the last
     * segment of the episodes path.
     */
    private static final TvdbLanguage FRENCH = new TvdbLanguage("fra", "Français");
    /**
     * The "dvd" type is the episodes path segment. The constant must equal the second parsed
     * season type, since the list check compares by equals.
     */
    private static final TvdbSeasonType DVD = new TvdbSeasonType("DVD Order", "dvd");
    /**
     * Static and shared across tests; it is set by one test only and reset in its finally block.
     */
    private static volatile boolean refuseLogin;

    @BeforeAll
    static void serve() {
        // All three checks must hold: login not refused, POST method, and the API key in the body.
        // Any failure gives a 401 failure reply.
        FakeApi.route("/tvdb/login", request -> !refuseLogin && request.method().equals("POST")
                && request.body().contains("\"apikey\":\"test-key\"")
                ? FakeApi.ok("{\"status\":\"success\",\"data\":{\"token\":\"tok-1\"}}")
                : new FakeApi.Reply(401, "{\"status\":\"failure\",\"message\":\"InvalidAPIKey\"}"));
        // The English entry has a null shortCode and the French one omits it, so parsing meets
        // both a null field and an absent one.
        FakeApi.route("/tvdb/languages", authorized(request -> """
                {"status":"success","data":[{"id":"eng","name":"English","nativeName":"English","shortCode":null},
                  {"id":"fra","name":"French","nativeName":"Français"}]}"""));
        FakeApi.route("/tvdb/seasons/types", authorized(request -> """
                {"data":[{"id":1,"name":"Aired Order","type":"official"},{"id":2,"name":"DVD Order","type":"dvd"}]}"""));
        // The second result has no name and no "fra" translation, and its primary language is deu.
        // It therefore exercises both the English fallback and the primary-language title.
        FakeApi.route("/tvdb/search", authorized(request -> """
                {"status":"success","data":[
                  {"tvdb_id":"7","name":"Harbour","translations":{"eng":"Harbour","fra":"Le Port"},"first_air_time":"2020-01-01","primary_language":"eng"},
                  {"tvdb_id":"8","translations":{"eng":"Harbour Nights","deu":"Hafennächte"},"first_air_time":"2021-05-05","primary_language":"deu"}]}"""));
        // The special has a null seasonNumber; the expected lists show it appears in no season,
        // not even with ALL.
        FakeApi.route("/tvdb/series/7/episodes/dvd/fra", authorized(request -> """
                {"status":"success","data":{"series":{"id":7},"episodes":[
                  {"id":1,"name":"Aube","seasonNumber":1,"number":1},
                  {"id":2,"name":"Crépuscule","seasonNumber":1,"number":2},
                  {"id":3,"name":"Spécial","seasonNumber":null,"number":1},
                  {"id":4,"name":"Marée","seasonNumber":2,"number":1}]}}"""));
    }

    /** Répond seulement avec le jeton donné au login, comme TheTVDB */
    private static Function<FakeApi.Request, FakeApi.Reply> authorized(Function<FakeApi.Request, String> body) {
        // The body function runs only after the token matches, so a rejected call never builds its
        // reply.
        return request -> "Bearer tok-1".equals(request.authorization())
                ? FakeApi.ok(body.apply(request))
                : new FakeApi.Reply(401, "{\"status\":\"failure\",\"message\":\"Unauthorized\"}");
    }

    @Test
    void logsInThenReadsLanguagesAndSeasonTypes() {
        TvdbService service = new TvdbService(new RestTvdbConnector());

        List<TvdbLanguage> languages = service.getLanguages();
        assertEquals(List.of("eng", "fra"), languages.stream().map(TvdbLanguage::getId).toList());
        assertEquals("Français", languages.get(1).toString());
        List<TvdbSeasonType> types = service.getSeasonsTypes();
        assertEquals(List.of(new TvdbSeasonType("Aired Order", "official"), DVD), types);
        // A season type's toString gives its name, just as a language's gives "Français".
        assertEquals("DVD Order", types.get(1).toString());
    }

    @Test
    void searchSeriesGivesTranslatedTitleElseEnglish() throws Exception {
        List<TvdbSearchFound> found = new TvdbService(new RestTvdbConnector()).searchSeries(FRENCH, "harbour");

        // Each found entry holds the id, the title in the chosen language (else English), the
        // first air time and the title in the primary language. For example, "8" gets "Harbour
        // Nights" from eng, then "Hafennächte" from deu.
        assertEquals(List.of(new TvdbSearchFound("7", "Le Port", "2020-01-01", "Harbour"),
                new TvdbSearchFound("8", "Harbour Nights", "2021-05-05", "Hafennächte")), found);
        FakeApi.Request request = FakeApi.last("/tvdb/search");
        assertEquals("harbour", request.query().get("query"));
        assertEquals("series", request.query().get("type"));
        assertEquals("fra", request.query().get("language"));
    }

    @Test
    void getEpisodeTitlesForOneSeasonAndAll() throws Exception {
        TvdbService service = new TvdbService(new RestTvdbConnector());

        // NO_NAME_CLASSIC drops the series name prefix, leaving "2x01 - Marée".
        assertEquals(List.of("2x01 - Marée"), service.getEpisodeTitles("Le Port", "7", SeasonEnum.SEASON_2, FRENCH, DVD,
                FormatTitleSeasonEnum.NO_NAME_CLASSIC));
        assertEquals("/tvdb/series/7/episodes/dvd/fra", FakeApi.last("/tvdb/series/7/episodes/dvd/fra").path());
        assertEquals(List.of("Le Port - 1x01 - Aube", "Le Port - 1x02 - Crépuscule", "Le Port - 2x01 - Marée"),
                service.getEpisodeTitles("Le Port", "7", SeasonEnum.ALL, FRENCH, DVD, FormatTitleSeasonEnum.CLASSIC));
    }

    @Test
    void noEpisodeForSeasonOrRefusedLoginIsAnError() {
        TvdbService service = new TvdbService(new RestTvdbConnector());
        RuntimeException noEpisode = assertThrows(RuntimeException.class, () -> service.getEpisodeTitles(
                "Le Port", "7", SeasonEnum.SEASON_3, FRENCH, DVD, FormatTitleSeasonEnum.CLASSIC));
        assertEquals("Aucun épisode trouvé pour cette saison via l'API TVDB", noEpisode.getMessage());

        // With the flag raised, building a service must fail with the 401 from login. The finally
        // block restores it so tests that run later can still log in.
        refuseLogin = true;
        try {
            RuntimeException refused = assertThrows(RuntimeException.class, () -> new TvdbService(new RestTvdbConnector()));
            assertTrue(refused.getMessage().startsWith("Erreur TVDB : 401"), refused.getMessage());
        } finally {
            refuseLogin = false;
        }
    }
}
