package app.valrevo.service.dto.kitsu;

import java.util.Map;

import lombok.Data;

@Data
public class EpisodeInput {

    private String animeTitle;

    private int season;

    private int episodeNumber;

    /** Titres de l'épisode par code de langue (en_us, fr, ...) */
    private Map<String, String> titles;
}
