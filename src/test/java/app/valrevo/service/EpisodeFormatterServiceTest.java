/*
 * Checks the title formats of EpisodeFormatterService and its Unknown fallback when an episode
 * title is missing or blank, for both Kitsu input and tvdb episodes.
 */
package app.valrevo.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.valrevo.service.dto.kitsu.EpisodeInput;
import app.valrevo.service.dto.tvdb.response.episodes.Episode;
import app.valrevo.service.enums.FormatTitleSeasonEnum;
import app.valrevo.service.enums.KitsuLanguageEnum;

import java.util.Map;

import org.junit.jupiter.api.Test;

class EpisodeFormatterServiceTest {

    private final EpisodeFormatterService formatter = new EpisodeFormatterService();

    @Test
    void seriesFormatsAndNoNameFormats() {
        // The S/E forms pad both numbers to two digits: season 1, episode 22 gives S01E22. CLASSIC
        // pads only the episode, so 3 and 5 give 3x05.
        assertEquals("Show - S01E22 - Hit the road", formatter.format(FormatTitleSeasonEnum.SXXEXX, "Show", 1, 22, "Hit the road"));
        assertEquals("Show - 3x05 - End", formatter.format(FormatTitleSeasonEnum.CLASSIC, "Show", 3, 5, "End"));
        // The NO_NAME formats leave the show name out entirely.
        assertEquals("S01.E02 - Two", formatter.format(FormatTitleSeasonEnum.NO_NAME_SXX_EXX, "Show", 1, 2, "Two"));
    }

    @Test
    void missingTitleFallsBackToUnknown() {
        EpisodeInput input = new EpisodeInput();
        input.setAnimeTitle("Anime");
        input.setSeason(1);
        input.setEpisodeNumber(4);
        // With no titles map at all, the name is Unknown. Once the only title is en_jp, that title
        // is used even though FR was requested.
        assertEquals("Anime - 1x04 - Unknown", formatter.formatEpisode(FormatTitleSeasonEnum.CLASSIC, input, KitsuLanguageEnum.FR));
        input.setTitles(Map.of("en_jp", "Yon"));
        assertEquals("Anime - 1x04 - Yon", formatter.formatEpisode(FormatTitleSeasonEnum.CLASSIC, input, KitsuLanguageEnum.FR));

        Episode episode = new Episode();
        // A name made only of a space counts as missing.
        episode.setName(" ");
        episode.setSeasonNumber(2);
        episode.setNumber(3);
        assertEquals("S02E03 - Unknown", formatter.formatEpisode(FormatTitleSeasonEnum.NO_NAME_SXXEXX, "Show", episode));
    }
}
