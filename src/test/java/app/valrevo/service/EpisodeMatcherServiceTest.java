/*
 * Checks how EpisodeMatcherService pairs files with titles. It matches by season and episode in
 * SxxEyy or NxNN form first, then by an episode number alone, then by name. Rows follow title
 * order, leftover files are appended after them, and null entries produce no rows.
 */
package app.valrevo.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.valrevo.service.dto.FileEpisodePair;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class EpisodeMatcherServiceTest {

    @Test
    void matchesBySeasonEpisodeThenEpisodeOnlyThenName() {
        // Arrays.asList is used because List.of rejects the null entries at the end of both lists.
        List<File> files = Arrays.asList(new File("a.S01E02.mkv"), new File("b 1x01.avi"), new File("Show episode 3.mp4"),
                new File("bonus.mkv"), new File("Pilot.mkv"), null);
        List<String> episodes = Arrays.asList("Show - 1x01 - Alpha", "Show - S01E02 - Beta", "Ep 03 - Gamma",
                "Show - 1x04 - Delta", "Pilot", null);

        List<FileEpisodePair> pairs = new EpisodeMatcherService().matchFilesToEpisodes(files, episodes);

        // une ligne par épisode (fichier associé ou absent), puis les fichiers restés seuls ; les lignes vides disparaissent
        assertEquals(List.of("[b 1x01.avi ⇄ Show - 1x01 - Alpha]/MATCHED", "[a.S01E02.mkv ⇄ Show - S01E02 - Beta]/MATCHED",
                "[Show episode 3.mp4 ⇄ Ep 03 - Gamma]/MATCHED", "[— ⇄ Show - 1x04 - Delta]/MISSING",
                "[Pilot.mkv ⇄ Pilot]/MATCHED", "[bonus.mkv ⇄ —]/MISSING"),
                pairs.stream().map(p -> p + "/" + p.getFileState()).toList());
    }

    @Test
    void episodeOnlyFileMatchesATitleWithSeasonAndResolutionIsNoEpisode() {
        // "1920x1080" must not be read as season 1920, episode 1080. Only "ep 06" gives that file
        // its episode number.
        List<File> files = List.of(new File("Show.S02E01.mkv"), new File("Show episode 5.mkv"), new File("Show 1920x1080 ep 06.mkv"));
        // "Show episode 5.mkv" has no season, so it takes 1x05. Show.S02E01 goes only to 2x01,
        // which leaves 1x01 without a file.
        List<String> episodes = List.of("Show - 1x01 - Alpha", "Show - 1x05 - Echo", "Show - 1x06 - Foxtrot", "Show - 2x01 - Tide");

        List<FileEpisodePair> pairs = new EpisodeMatcherService().matchFilesToEpisodes(files, episodes);

        // le fichier sans saison prend le titre de même épisode ; celui d'une autre saison reste au sien
        assertEquals(List.of("[— ⇄ Show - 1x01 - Alpha]/MISSING", "[Show episode 5.mkv ⇄ Show - 1x05 - Echo]/MATCHED",
                "[Show 1920x1080 ep 06.mkv ⇄ Show - 1x06 - Foxtrot]/MATCHED", "[Show.S02E01.mkv ⇄ Show - 2x01 - Tide]/MATCHED"),
                pairs.stream().map(p -> p + "/" + p.getFileState()).toList());
    }
}
