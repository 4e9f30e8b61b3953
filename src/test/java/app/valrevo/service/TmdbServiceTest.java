/*
 * Tests TmdbService against an in-process fake HTTP API, calling it through a real
 * RestTmdbConnector. A @BeforeAll hook registers canned JSON replies for the TV search route and
 * the details route of series 42. Each test then checks both the values the service returns and
 * the request the fake recorded. The details reply is built from the append_to_response query
 * parameter, so the season data a test receives depends on which "season/N" entries the service
 * asked for.
 */
package app.valrevo.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.valrevo.FakeApi;
import app.valrevo.service.connector.RestTmdbConnector;
import app.valrevo.service.dto.tmdb.response.tv.search.SearchTvResponseDTO;
import app.valrevo.service.enums.FormatTitleSeasonEnum;
import app.valrevo.service.enums.SeasonEnum;
import app.valrevo.service.enums.TmdbLanguageEnum;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TmdbServiceTest {

    /**
     * Keys are spelled exactly like append_to_response tokens so the details route can look them
     * up. Season 1 has two episodes, the second without a runtime, and season 2 has one.
     */
    private static final Map<String, String> SEASONS = Map.of(
            "season/1", """
                {"_id":"a1","season_number":1,"air_date":"2020-01-01","episodes":[
                  {"episode_number":1,"name":"Dawn","runtime":42},{"episode_number":2,"name":"Dusk"}]}""",
            "season/2", """
                {"season_number":2,"episodes":[{"episode_number":1,"name":"Tide"}]}""");

    /**
     * JUnit creates a new test instance per test method by default, so each test gets its own
     * service over the shared static routes.
     */
    private final TmdbService service = new TmdbService(new RestTmdbConnector());

    @BeforeAll
    static void serve() {
        // The second search result has an empty first_air_date, so the service's parsing meets a
        // blank date as well as a real one.
        FakeApi.route("/tmdb/search/tv", request -> FakeApi.ok("""
                {"page":1,"results":[
                  {"id":42,"name":"Harbour","original_name":"Le Port","first_air_date":"2020-01-01","popularity":3.5},
                  {"id":43,"name":"Harbour Nights","original_name":"Harbour Nights","first_air_date":""}],
                 "total_results":2,"total_pages":1}"""));
        // Détails : les saisons demandées par append_to_response deviennent des membres "season/N"
        FakeApi.route("/tmdb/tv/42", request -> {
            // The reply reports two seasons, matching the two SEASONS entries; the closing brace
            // is left off so season members can still be added.
            StringBuilder json = new StringBuilder("{\"id\":42,\"name\":\"Harbour\",\"number_of_seasons\":2,\"genres\":[{\"id\":18}]");
            // With no parameter the default "" splits to a single empty token that matches no key,
            // giving bare details. For example ",season/2" splits into "" and "season/2", and only
            // the second is appended.
            for (String append : request.query().getOrDefault("append_to_response", "").split(",")) {
                if (SEASONS.containsKey(append)) json.append(",\"").append(append).append("\":").append(SEASONS.get(append));
            }
            return FakeApi.ok(json.append('}').toString());
        });
    }

    @Test
    void searchTvSendsTitleLanguageAndToken() throws Exception {
        SearchTvResponseDTO result = service.searchTv(TmdbLanguageEnum.FRANCAIS, "harbour");

        // The assertions cover the parsed count, id and original name, then the query, the "fr"
        // code sent for FRANCAIS and the bearer header carrying the test token.
        assertEquals(2, result.getTotalResults());
        assertEquals(42, result.getResults().get(0).getId());
        assertEquals("Le Port", result.getResults().get(0).getOriginalName());
        FakeApi.Request request = FakeApi.last("/tmdb/search/tv");
        assertEquals("harbour", request.query().get("query"));
        assertEquals("fr", request.query().get("language"));
        assertEquals("Bearer test-token", request.authorization());
    }

    @Test
    void loadEpisodesOfOneSeasonInChosenFormat() throws Exception {
        List<String> titles = service.loadEpisodes(42, TmdbLanguageEnum.ANGLAIS, SeasonEnum.SEASON_2, FormatTitleSeasonEnum.SXXEXX);

        // SXXEXX turns season 2, episode 1 into "S02E01", prefixed with the series name taken from
        // the details reply.
        assertEquals(List.of("Harbour - S02E01 - Tide"), titles);
        // The leading comma shows the service sends an empty first element before the season
        // token; the fake ignores that empty token.
        assertEquals(",season/2", FakeApi.last("/tmdb/tv/42").query().get("append_to_response"));
    }

    @Test
    void loadEpisodesOfAllSeasons() throws Exception {
        List<String> titles = service.loadEpisodes(42, TmdbLanguageEnum.ANGLAIS, SeasonEnum.ALL, FormatTitleSeasonEnum.CLASSIC);

        // ALL pulls both seasons in order, and CLASSIC renders season 1, episode 2 as "1x02".
        assertEquals(List.of("Harbour - 1x01 - Dawn", "Harbour - 1x02 - Dusk", "Harbour - 2x01 - Tide"), titles);
    }

    @Test
    void tvDetailsByNameSearchesTheSeriesThenAppendsTheSeason() throws Exception {
        // The name is searched first and series 42, the first result, is then fetched with exactly
        // "season/2". The service returns the raw details JSON, which is why a substring check is
        // enough.
        String details = service.getTvDetailsByName(TmdbLanguageEnum.FRANCAIS, "harbour", SeasonEnum.SEASON_2);

        assertTrue(details.contains("\"name\":\"Tide\""), details);
        assertEquals("harbour", FakeApi.last("/tmdb/search/tv").query().get("query"));
        assertEquals("season/2", FakeApi.last("/tmdb/tv/42").query().get("append_to_response"));
    }

    @Test
    void seasonPastTheLastOrUnknownSeriesIsAnError() {
        // SEASON_3 lies beyond the two seasons the details reply reports, and the exact message is
        // asserted.
        Exception past = assertThrows(Exception.class,
                () -> service.loadEpisodes(42, TmdbLanguageEnum.ANGLAIS, SeasonEnum.SEASON_3, FormatTitleSeasonEnum.CLASSIC));
        assertEquals("Erreur de saison introuvable", past.getMessage());

        // No route is registered for series 404; the test only requires the message to begin with
        // the TMDB error prefix and that status.
        Exception unknown = assertThrows(RuntimeException.class,
                () -> service.loadEpisodes(404, TmdbLanguageEnum.ANGLAIS, SeasonEnum.ALL, FormatTitleSeasonEnum.CLASSIC));
        assertTrue(unknown.getMessage().startsWith("Erreur TMDB : 404"), unknown.getMessage());
    }
}
