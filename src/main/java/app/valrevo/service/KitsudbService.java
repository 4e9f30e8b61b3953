/*
 * Searches an anime catalogue over REST through the injected connector and turns its JSON
 * responses into lookup results or formatted episode titles. getAnimeByName sends a text filter
 * and maps each hit to a KitsuAnimeFound carrying one title, picked by language fallback.
 * getEpisodeTitles fetches one anime's episodes from a configured path, sorts them by season then
 * number, and has EpisodeFormatterService render each one as a string. The two methods share only
 * the connector and the formatter.
 */
package app.valrevo.service;

import app.valrevo.conf.AppConfig;
import app.valrevo.service.connector.RestKitsudbConnector;
import app.valrevo.service.dto.kitsu.EpisodeInput;
import app.valrevo.service.dto.kitsu.KitsuAnimeFound;
import app.valrevo.service.dto.kitsu.response.episodes.KitsuEpisodeData;
import app.valrevo.service.dto.kitsu.response.episodes.KitsuEpisodesResponse;
import app.valrevo.service.dto.kitsu.response.search.KitsuSearchResponse;
import app.valrevo.service.enums.FormatTitleSeasonEnum;
import app.valrevo.service.enums.KitsuLanguageEnum;

import jakarta.ws.rs.core.Response;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KitsudbService {

    private static final Logger LOGGER = LoggerFactory.getLogger(KitsudbService.class);

    /**
     * Read once when the class loads; it is used as a String.format template whose only argument
     * is the anime id.
     */
    private static final String PATH_GET_EPISODES = AppConfig.get("kitsu.api.path.details");

    private final RestKitsudbConnector connector;
    /**
     * Built per service instance rather than passed in, so every instance formats episodes the
     * same way.
     */
    private EpisodeFormatterService formatter = new EpisodeFormatterService();

    public KitsudbService(RestKitsudbConnector connector) {
        this.connector = connector;
    }

    /**
     * Recherche un anime par son nom et une locale
     *
     * @param language langue souhaitée pour les titres (en_us, fr_fr etc)
     * @param title nom de l'anime à récupérer
     * @return liste des animes trouvés, vide si aucun résultat
     * @throws Exception en cas d'erreur lors de l'appel
     */
    public List<KitsuAnimeFound> getAnimeByName(KitsuLanguageEnum language, String title)
            throws Exception {
        LOGGER.debug("getAnimeByName , language : [{}] , title : [{}]", language, title);

        Map<String, String> params = new HashMap<>();
        params.put("filter[text]", title);

        Response response = connector.get(params);
        KitsuSearchResponse searchResponse = response.readEntity(KitsuSearchResponse.class);

        // No match gives an empty immutable list rather than an exception, whereas
        // getEpisodeTitles throws when it finds nothing.
        if (searchResponse.getMeta() == null || searchResponse.getMeta().count() == 0) {
            LOGGER.warn("Aucun résultat trouvé pour [{}]", title);
            return List.of();
        }

        return searchResponse
                .getData()
                .stream()
                .map(
                        anime -> {
                            KitsuAnimeFound dto = new KitsuAnimeFound();
                            // The id arrives as text and is parsed here; a non-numeric id throws
                            // and ends the whole mapping, not just this entry.
                            dto.setId(Integer.valueOf(anime.getId()));

                            // récupérer le titre correspondant à la langue souhaitée
                            String selectedTitle = null;
                            // Titles are tried in order: the requested language code, then en_us,
                            // then the canonical title. For example, asking for fr_fr when only
                            // en_us holds "X" gives "X"; with no titles map at all, the canonical
                            // title is used.
                            if (anime.getAttributes().getTitles() != null) {
                                selectedTitle = anime.getAttributes().getTitles().get(language.getCode());
                                if (selectedTitle == null || selectedTitle.isBlank()) {
                                    selectedTitle = anime.getAttributes().getTitles().get("en_us");
                                }
                            }
                            if (selectedTitle == null || selectedTitle.isBlank()) {
                                selectedTitle = anime.getAttributes().getCanonicalTitle();
                            }

                            // The map always has one entry, keyed by the requested code, even when
                            // the text came from a fallback.
                            dto.setTitles(Map.of(language.getCode(), selectedTitle));
                            dto.setCanonicalTitle(anime.getAttributes().getCanonicalTitle());

                            LOGGER.debug(
                                    "Anime ID: {}, title[{}] = {}, canonicalTitle={}",
                                    dto.getId(),
                                    language.getCode(),
                                    selectedTitle,
                                    dto.getCanonicalTitle());

                            return dto;
                        })
                .toList();
    }

    /**
     * Récupère la liste des titres d'épisodes pour un anime donné
     *
     * @param animeId identifiant de l'anime
     * @param language locale souhaitée pour les titres
     * @param animeTitle titre principal de l'anime (optionnel pour le formatter)
     * @param formatEnum format souhaité pour le titre
     * @return liste des titres d'épisodes
     * @throws Exception si aucun épisode n'est trouvé
     */
    public List<String> getEpisodeTitles(
            Integer animeId, KitsuLanguageEnum language, String animeTitle, FormatTitleSeasonEnum formatEnum) throws Exception {
        LOGGER.debug("getEpisodeTitles , animeId : [{}], language : [{}]", animeId, language);

        // The episode path is filled with the id, and the connector calls it without any extra
        // query parameters.
        Response response = connector.get(String.format(PATH_GET_EPISODES, animeId));
        KitsuEpisodesResponse episodesResponse = response.readEntity(KitsuEpisodesResponse.class);

        // An empty or absent list is an error here, so callers must handle the exception rather
        // than test for an empty list.
        if (episodesResponse.getMeta() == null || episodesResponse.getMeta().count() == 0 || episodesResponse.getData() == null) {
            throw new Exception("Aucun épisode trouvé pour animeId : " + animeId);
        }

        return episodesResponse
                .getData()
                .stream()
                .sorted(
                    Comparator.comparingInt((KitsuEpisodeData e) -> e.getAttributes().getSeasonNumber() != null ? e.getAttributes().getSeasonNumber() : 1)
                        .thenComparingInt(e -> e.getAttributes().getNumber())
                )
                .map(e -> {
                    EpisodeInput input = new EpisodeInput();
                    input.setAnimeTitle(animeTitle);
                    // The same default of 1 as in the sort keeps the printed season consistent
                    // with the order.
                    input.setSeason(e.getAttributes().getSeasonNumber() != null ? e.getAttributes().getSeasonNumber() : 1);
                    input.setEpisodeNumber(e.getAttributes().getNumber());
                    // On transfère les titres multi-langues
                    input.setTitles(e.getAttributes().getTitles());

                    // Returns one formatted string per episode, in the sorted order. The language
                    // picks among the multi-language titles passed along just above.
                    return formatter.formatEpisode(formatEnum, input, language);
                })
                .toList();
    }
}
