/*
 * Queries the TMDB web API through the injected connector and turns its answers into a title, raw
 * JSON, a typed search DTO or a list of formatted episode names. Every request builds a parameter
 * map from the language code and a disabled adult filter, plus the search text when searching;
 * endpoint paths are read from configuration once, when the class loads. The episode path runs
 * loadEpisodes, then getTvDetailsById to learn the season count, then one details call whose
 * append_to_response names the wanted seasons, then getEpisodesTitleByResponse, which reads each
 * appended season by its "season/N" key and formats every episode. The by-name methods instead
 * parse the body as a JSON tree and take the first field with the wanted name, found by
 * findNodeByName.
 */
package app.valrevo.service;

import app.valrevo.conf.AppConfig;
import app.valrevo.service.connector.RestTmdbConnector;
import app.valrevo.service.dto.tmdb.response.tv.details.TvDetailsResponseDTO;
import app.valrevo.service.dto.tmdb.response.tv.search.SearchTvResponseDTO;
import app.valrevo.service.dto.tmdb.response.tv.season.details.TvSeasonDetailsResponseDTO;
import app.valrevo.service.enums.FormatTitleSeasonEnum;
import app.valrevo.service.enums.SeasonEnum;
import app.valrevo.service.enums.TmdbLanguageEnum;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TmdbService {

    private static final Logger LOGGER = LoggerFactory.getLogger(TmdbService.class);

    private static final String PATH_GET_MOVIE = AppConfig.get("rest.external.tmdb.api.path.get.movie.details");
    private static final String PATH_GET_TV_SEARCH = AppConfig.get("rest.external.tmdb.api.path.get.tv.search");
    /**
     * Used as a format pattern: callers pass the series id through String.format, so the
     * configured value must hold a placeholder for it.
     */
    private static final String PATH_GET_TV_DETAILS = AppConfig.get("rest.external.tmdb.api.path.get.tv.details");
    /**
     * Only the by-name methods use this mapper, to read bodies as trees; the other methods let the
     * response map the body to a DTO.
     */
    private final ObjectMapper mapper = new ObjectMapper();
    private final RestTmdbConnector connector;
    private EpisodeFormatterService formatter = new EpisodeFormatterService();

    public TmdbService(RestTmdbConnector connector) {
        this.connector = connector;
    }

    /**
     * Returns the text of the first "title" field met in a depth-first walk of the body, so with
     * several results it is the first one in document order. If no such field exists, it throws.
     */
    public String getMovieByName(TmdbLanguageEnum language, String title) throws Exception {
        LOGGER.debug("getMovieByName , language : [{}] , title : [{}]", language, title);
        Map<String, String> params = new HashMap<>();
        params.put("query", title);
        params.put("language", language.getCode());
        params.put("include_adult", "false");

        Response response = connector.get(PATH_GET_MOVIE, params);
        String jsonBody = response.readEntity(String.class);
        JsonNode rootNode = mapper.readTree(jsonBody);
        JsonNode titreNode = findNodeByName(rootNode, "title");
        if (titreNode == null) {
            throw new Exception("Pas de titre trouvé.");
        }
        return titreNode.asText();
    }

    /**
     * Makes two calls: a search that yields the first "id" in the body, then a details request for
     * that id. The details body is returned as an unparsed JSON string.
     */
    public String getTvDetailsByName(TmdbLanguageEnum language, String title, SeasonEnum season) throws Exception {
        LOGGER.debug("getTvDetailsByName , language : [{}] , title : [{}]", language, title);
        Map<String, String> params = new HashMap<>();
        params.put("query", title);
        params.put("language", language.getCode());
        params.put("include_adult", "false");

        Response response = connector.get(PATH_GET_TV_SEARCH, params);

        String jsonBody = response.readEntity(String.class);
        JsonNode rootNode = mapper.readTree(jsonBody);
        JsonNode idNode = findNodeByName(rootNode, "id");
        if (idNode == null) {
            throw new Exception("Pas de série trouvée.");
        }
        // Détails de la première série trouvée, avec la saison demandée
        params.remove("query");
        // For a specific season, e.g. code 2, this adds "season/2" so the season block is embedded
        // in the same details response; for ALL only the series details come back.
        if (!SeasonEnum.ALL.equals(season)) {
            params.put("append_to_response", String.format("season/%s", season.getCode()));
        }
        // The same map is reused, so language and the adult filter carry over to the details call.
        return connector.get(String.format(PATH_GET_TV_DETAILS, idNode.asInt()), params).readEntity(String.class);
    }

    // Depth-first search for the first node holding a field with the given name
    private JsonNode findNodeByName(JsonNode node, String name) {
        // A node's own field is checked before any child, so a match near the root wins over
        // deeper ones.
        if (node.has(name)) {
            return node.get(name);
        }
        // Iterating a JsonNode visits object field values and array elements. Value nodes have no
        // children, which ends the recursion, and null is returned up the chain when nothing
        // matches.
        for (JsonNode child : node) {
            JsonNode found = findNodeByName(child, name);
            if (found != null) {
                LOGGER.debug("Title found in response : [{}]", found.asText());
                return found;
            }
        }
        return null;
    }

    /**
     * Sends the same search parameters as the by-name methods, but maps the whole body to
     * SearchTvResponseDTO instead of picking one field.
     */
    public SearchTvResponseDTO searchTv(TmdbLanguageEnum language, String title) throws Exception {
        LOGGER.debug("getTvDetailsByName , language : [{}] , title : [{}]", language, title);
        Map<String, String> params = new HashMap<>();
        params.put("query", title);
        params.put("language", language.getCode());
        params.put("include_adult", "false");

        Response response = connector.get(PATH_GET_TV_SEARCH, params);
        return response.readEntity(SearchTvResponseDTO.class);
    }

    /**
     * The first request only learns how many seasons exist, and the second fetches their episodes.
     * The count check rejects a season beyond it: a series with 3 seasons asked for code 4 throws
     * before the second call.
     */
    public List<String> loadEpisodes(Integer idTmdb, TmdbLanguageEnum language, SeasonEnum season, FormatTitleSeasonEnum formatTitle) throws Exception {
        TvDetailsResponseDTO tvDetailsWithSeasons = null;

        TvDetailsResponseDTO tvDetailsResponseDTO = getTvDetailsById(language, idTmdb);
        if (tvDetailsResponseDTO == null || tvDetailsResponseDTO.getNumberOfSeasons() == null) {
            throw new Exception("Erreur récupération nbSeasonsTmdb de la série");
        }
        // Built from the same count and codes as the appended seasons, so each key here matches a
        // key in the second response's appended-season map.
        List<String> listNbSeasons = getListNumberSeasons(season, tvDetailsResponseDTO.getNumberOfSeasons());
        if (SeasonEnum.ALL.equals(season)) {
            tvDetailsWithSeasons = getAllSeasonsDetails(language, idTmdb, tvDetailsResponseDTO.getNumberOfSeasons());
        } else {
            if (tvDetailsResponseDTO.getNumberOfSeasons() < season.getCode()) {
                throw new Exception("Erreur de saison introuvable");
            }
            tvDetailsWithSeasons = getSeasonDetails(language, idTmdb, season.getCode());
        }
        return getEpisodesTitleByResponse(tvDetailsWithSeasons, listNbSeasons, formatTitle);
    }

    private List<String> getListNumberSeasons(SeasonEnum season, Integer nbSeasonsMax) {
        LOGGER.debug("getListNumberSeason , season : [{}] , nbSeasonsMax : [{}]", season, nbSeasonsMax);
        List<String> listNbSeasons = new ArrayList<>();
        if (SeasonEnum.ALL.equals(season)) {
            // With nbSeasonsMax 3 this yields "season/1", "season/2" and "season/3". A count of 0
            // gives an empty list and therefore no titles.
            for (int i = 0; i < nbSeasonsMax; i++) {
                listNbSeasons.add(String.format("season/%s", i + 1));
            }
        } else {
            listNbSeasons.add(String.format("season/%s", season.getCode()));
        }
        return listNbSeasons;
    }

    private List<String> getEpisodesTitleByResponse(TvDetailsResponseDTO tvDetailsWithSeasons, List<String> listNbSeasons, FormatTitleSeasonEnum formatTitle) throws Exception {
        LOGGER.debug("getEpisodesTitleByResponse nb season : [{}]", listNbSeasons.size());
        List<String> listTitles = new ArrayList<>();
        if (tvDetailsWithSeasons == null) {
            throw new Exception("Erreur avec la réponse des saisons d'épisodes.");
        }

        for (String season : listNbSeasons) {
            // Relies on the response holding an entry under each requested key; the lookup result
            // is used without a null check.
            TvSeasonDetailsResponseDTO seasonDetails = tvDetailsWithSeasons.getAppendedSeasons().get(season);
            LOGGER.debug("[{}] - [{}] épisodes : ", season, seasonDetails.getEpisodes().size());
            listTitles.addAll(
                seasonDetails.getEpisodes().stream()
                    .map(ep -> formatter.format(formatTitle, tvDetailsWithSeasons.getName(), seasonDetails.getSeasonNumber(), ep.getEpisodeNumber(), ep.getName()))
                    .collect(Collectors.toList())
            );
        }
        LOGGER.debug("getEpisodesTitleByResponse nb episodes titles found : [{}]", listTitles.size());
        return listTitles;
    }

    /**
     * Details without appended seasons; loadEpisodes only needs its season count.
     */
    private TvDetailsResponseDTO getTvDetailsById(TmdbLanguageEnum language, Integer id) throws Exception {
        LOGGER.debug("getTvDetailsByName , language : [{}] , id : [{}]", language, id);
        Map<String, String> params = new HashMap<>();
        params.put("language", language.getCode());
        params.put("include_adult", "false");

        Response response = connector.get(String.format(PATH_GET_TV_DETAILS, id), params);
        return response.readEntity(TvDetailsResponseDTO.class);
    }

    private TvDetailsResponseDTO getSeasonDetails(TmdbLanguageEnum language, Integer id, Integer season) throws Exception {
        LOGGER.debug("getTvDetailsByName , language : [{}] , id : [{}]", language, id);
        // For season 2 this gives ",season/2", the same key that getListNumberSeasons produced.
        String queryAppend = ","+String.format("season/%s", season);

        Map<String, String> params = new HashMap<>();
        params.put("language", language.getCode());
        params.put("include_adult", "false");
        params.put("append_to_response", queryAppend);

        Response response = connector.get(String.format(PATH_GET_TV_DETAILS, id), params);
        return response.readEntity(TvDetailsResponseDTO.class);
    }

    private TvDetailsResponseDTO getAllSeasonsDetails(TmdbLanguageEnum language, Integer id, Integer nbSeason) throws Exception {
        LOGGER.debug("getTvDetailsByName , language : [{}] , id : [{}]", language, id);
        StringBuilder appendResponse = new StringBuilder();
        // For 3 seasons this builds ",season/1,season/2,season/3", so all seasons arrive in one
        // details response.
        for (int i = 0; i < nbSeason; i++) {
            appendResponse.append(","+String.format("season/%s", i+1));
        }

        String queryAppend = appendResponse.toString();

        Map<String, String> params = new HashMap<>();
        params.put("language", language.getCode());
        params.put("include_adult", "false");
        params.put("append_to_response", queryAppend);

        Response response = connector.get(String.format(PATH_GET_TV_DETAILS, id), params);
        return response.readEntity(TvDetailsResponseDTO.class);
    }
}
