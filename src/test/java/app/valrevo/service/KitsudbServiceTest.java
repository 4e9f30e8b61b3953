/*
 * Runs KitsudbService with its REST connector against the fake routes /kitsu/anime and
 * /kitsu/anime/11/episodes. The search route returns three anime only for the text "bakery" and an
 * empty list otherwise. The tests check title choice by language, the query that was sent, and the
 * order and format of episode titles.
 */
package app.valrevo.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.valrevo.FakeApi;
import app.valrevo.service.connector.RestKitsudbConnector;
import app.valrevo.service.dto.kitsu.KitsuAnimeFound;
import app.valrevo.service.enums.FormatTitleSeasonEnum;
import app.valrevo.service.enums.KitsuLanguageEnum;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class KitsudbServiceTest {

    private final KitsudbService service = new KitsudbService(new RestKitsudbConnector());

    @BeforeAll
    static void serve() {
        // FakeApi decodes the query, so "filter[text]" is looked up by its plain name. Any other
        // search text gets an empty data array with count 0.
        FakeApi.route("/kitsu/anime", request -> FakeApi.ok(!request.query().get("filter[text]").equals("bakery")
                ? "{\"data\":[],\"meta\":{\"count\":0},\"links\":{}}"
                : """
                {"data":[
                  {"id":"11","type":"anime","attributes":{"canonicalTitle":"Pan Kouji","titles":{"fr":"Boulangerie","en_us":"Bakery"},"episodeCount":12}},
                  {"id":"12","type":"anime","attributes":{"canonicalTitle":"Pan Kouji 2","titles":{"en_us":"Bakery Two","fr":""}}},
                  {"id":"13","type":"anime","attributes":{"canonicalTitle":"Pan Kouji 3","titles":{"ja_jp":"パン工房"}}}],
                 "meta":{"count":3}}"""));
        // Episodes arrive out of order and one has a null seasonNumber, to exercise sorting and
        // the season default.
        FakeApi.route("/kitsu/anime/11/episodes", request -> FakeApi.ok("""
                {"data":[
                  {"id":"3","type":"episodes","attributes":{"number":1,"seasonNumber":2,"titles":{"en_us":"Oven"}}},
                  {"id":"2","type":"episodes","attributes":{"number":2,"seasonNumber":null,"titles":{"en_jp":"Kiji"}}},
                  {"id":"1","type":"episodes","attributes":{"number":1,"seasonNumber":1,"titles":{"en_us":"Loaf","en_jp":"Pan"}}}],
                 "meta":{"count":3}}"""));
    }

    @Test
    void getAnimeByNameTakesTitleInLanguageThenEnglishThenCanonical() throws Exception {
        // Anime 11 has a French title, "Boulangerie". Anime 12 has an empty one, so English
        // "Bakery Two" is used. Anime 13 has neither, so the canonical "Pan Kouji 3" is used.
        List<KitsuAnimeFound> found = service.getAnimeByName(KitsuLanguageEnum.FR, "bakery");

        assertEquals(List.of(11, 12, 13), found.stream().map(KitsuAnimeFound::getId).toList());
        assertEquals(List.of(Map.of("fr", "Boulangerie"), Map.of("fr", "Bakery Two"), Map.of("fr", "Pan Kouji 3")),
                found.stream().map(KitsuAnimeFound::getTitles).toList());
        // The search text is sent unchanged as filter[text].
        assertEquals("bakery", FakeApi.last("/kitsu/anime").query().get("filter[text]"));
    }

    @Test
    void getAnimeByNameWithoutResultIsEmpty() throws Exception {
        assertTrue(service.getAnimeByName(KitsuLanguageEnum.EN, "nothing").isEmpty());
    }

    @Test
    void getEpisodeTitlesSortedBySeasonThenNumber() throws Exception {
        // Sort trace: Oven at (2,1), Kiji at (null→1, 2) and Loaf at (1,1) become S01.E01 Loaf,
        // S01.E02 Kiji, S02.E01 Oven. Kiji has no en_us title, so its en_jp title is used.
        List<String> titles = service.getEpisodeTitles(11, KitsuLanguageEnum.EN, "Bakery", FormatTitleSeasonEnum.SXX_EXX);

        // sans saison : saison 1 ; sans titre dans la langue : le premier titre connu
        assertEquals(List.of("Bakery - S01.E01 - Loaf", "Bakery - S01.E02 - Kiji", "Bakery - S02.E01 - Oven"), titles);
    }
}
