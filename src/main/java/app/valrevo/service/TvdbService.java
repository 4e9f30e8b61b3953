/*
 * Wraps calls to the TVDB REST API behind a connector and turns the raw JSON responses into small
 * result objects for callers. The constructor logs the connector in before any other call, and
 * each query method then sends a GET to a path read from configuration. Each method reads the
 * response body into a response class. Empty or missing data makes every method throw a
 * RuntimeException rather than return an empty list. Episode titles are filtered by season and
 * then rendered by EpisodeFormatterService.
 */
package app.valrevo.service;

import app.valrevo.conf.AppConfig;
import app.valrevo.service.connector.RestTvdbConnector;
import app.valrevo.service.dto.tvdb.TvdbLanguage;
import app.valrevo.service.dto.tvdb.TvdbSearchFound;
import app.valrevo.service.dto.tvdb.TvdbSeasonType;
import app.valrevo.service.dto.tvdb.response.episodes.Episode;
import app.valrevo.service.dto.tvdb.response.episodes.TvdbEpisodesResponse;
import app.valrevo.service.dto.tvdb.response.languages.LanguagesResponse;
import app.valrevo.service.dto.tvdb.response.search.SearchResponse;
import app.valrevo.service.dto.tvdb.response.seasons.SeasonsTypeResponse;
import app.valrevo.service.enums.FormatTitleSeasonEnum;
import app.valrevo.service.enums.SeasonEnum;

import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TvdbService {

    private final RestTvdbConnector connector;

    /**
     * These paths are read once, when the class loads; PATH_EPISODES is used as a format string
     * filled with series id, season type and language id.
     */
    private static final String PATH_LANGUAGES = AppConfig.get("tvdb.api.path.get.languages");
    private static final String PATH_SEARCH = AppConfig.get("tvdb.api.path.get.search");
    private static final String PATH_EPISODES = AppConfig.get("tvdb.api.path.get.episodes");
    private static final String PATH_SEASONS_TYPES = AppConfig.get("tvdb.api.path.get.seasontypes");
    private EpisodeFormatterService formatter = new EpisodeFormatterService();

    public TvdbService(RestTvdbConnector connector) {
        this.connector = connector;
        // Login happens here so that every later get call runs on a logged-in connector; if login
        // throws, construction fails.
        login();
    }

    private void login() {
        connector.login();
    }

    public List<TvdbLanguage> getLanguages() {
        Response resp = connector.get(PATH_LANGUAGES);
        LanguagesResponse response = resp.readEntity(LanguagesResponse.class);
        // A null or empty data list both end in an exception, so callers never receive an empty
        // language list.
        if (response.getData() == null || response.getData().isEmpty()) {
            throw new RuntimeException("Aucune langue trouvée via l'API TVDB");
        }
        return response.getData().stream().map(lang -> new TvdbLanguage(lang.getId(), lang.getNativeName())).toList();
    }

    public List<TvdbSeasonType> getSeasonsTypes() {
        Response resp = connector.get(PATH_SEASONS_TYPES);
        SeasonsTypeResponse response = resp.readEntity(SeasonsTypeResponse.class);
        if (response.getData() == null || response.getData().isEmpty()) {
            throw new RuntimeException("Aucune season type trouvée via l'API TVDB");
        }
        return response.getData().stream().map(season -> new TvdbSeasonType(season.getName(), season.getType())).toList();
    }

    public List<TvdbSearchFound> searchSeries(TvdbLanguage language, String title) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("query", title);
        params.put("type", "series");
        // The same language id filters the search and, below, picks each result's translated
        // title.
        params.put("language", language.getId());
        Response resp = connector.get(PATH_SEARCH, params);
        SearchResponse response = resp.readEntity(SearchResponse.class);
        if (response.getData() == null || response.getData().isEmpty()) {
            throw new RuntimeException("Aucune série trouvée via l'API TVDB");
        }
        return response.getData().stream().map(found -> new TvdbSearchFound(found.getTvdbId(), found.getTranslatedTitle(language.getId()), found.getFirstAirTime(), found.getOriginalTitle())).toList();
    }

    public List<String> getEpisodeTitles(String serieTitle, String serieId, SeasonEnum season, TvdbLanguage language, TvdbSeasonType seasonType, FormatTitleSeasonEnum formatEnum) throws Exception {
        // One request is sent with page set to 0; no further pages are read by this method.
        Map<String, String> params = Map.of("page", "0");
        List<Episode> episodesBySeason = new ArrayList<>();
        Response resp = connector.get(String.format(PATH_EPISODES, serieId, seasonType.getType(), language.getId()), params);
        TvdbEpisodesResponse response = resp.readEntity(TvdbEpisodesResponse.class);
        if (response.getData() == null) {
            throw new RuntimeException("Aucun épisode trouvée via l'API TVDB");
        }

        // A response whose data is present but has no episodes is treated the same as missing
        // data.
        if (response.getData().getEpisodes() == null || response.getData().getEpisodes().isEmpty()) {
            throw new RuntimeException("Aucun épisode trouvée via l'API TVDB");
        }

        // ALL keeps every episode that has a season number; otherwise the season code must equal
        // it, so a code of 2 keeps only season 2 episodes.
        if (SeasonEnum.ALL.equals(season)) {
            episodesBySeason = response.getData().getEpisodes().stream().filter(ep -> ep.getSeasonNumber() != null).toList();
        } else {
            episodesBySeason = response.getData().getEpisodes().stream().filter(ep -> ep.getSeasonNumber() != null && season.getCode().equals(ep.getSeasonNumber())).toList();
        }

        // The filter can leave nothing even when the response had episodes, for example when the
        // requested season has none.
        if (episodesBySeason == null || episodesBySeason.isEmpty()) {
            throw new RuntimeException("Aucun épisode trouvé pour cette saison via l'API TVDB");
        }
        // Titles come out in the response's episode order, each built from the chosen format,
        // series title and episode.
        return episodesBySeason.stream().map(ep -> formatter.formatEpisode(formatEnum, serieTitle, ep)).toList();
    }
}
