/*
 * Builds a display string for one episode from either a Kitsu EpisodeInput or a TVDB Episode. Both
 * entry points choose an episode title, put "Unknown" in place of a missing one, then pass anime
 * title, season, number and title to format. The format enum constant decides which of those
 * values the pattern receives.
 */
package app.valrevo.service;

import app.valrevo.service.dto.kitsu.EpisodeInput;
import app.valrevo.service.dto.tvdb.response.episodes.Episode;
import app.valrevo.service.enums.FormatTitleSeasonEnum;
import app.valrevo.service.enums.KitsuLanguageEnum;

public class EpisodeFormatterService {
  public String formatEpisode(
      FormatTitleSeasonEnum formatEnum, EpisodeInput epInput, KitsuLanguageEnum langEnum) {
    if (epInput == null) return null;

    // Récupérer le titre dans la langue souhaitée, sinon le premier titre disponible
    String episodeTitle = null;
    if (epInput.getTitles() != null && langEnum != null) {
      episodeTitle = epInput.getTitles().get(langEnum.getCode());
    }
    // A blank preferred title also falls back; the first map value depends on the map's iteration
    // order, and an empty map gives "Unknown".
    if (episodeTitle == null || episodeTitle.isBlank()) {
      episodeTitle =
          epInput.getTitles() != null
              ? epInput.getTitles().values().stream().findFirst().orElse("Unknown")
              : "Unknown";
    }

    return format(
        formatEnum,
        epInput.getAnimeTitle(),
        epInput.getSeason(),
        epInput.getEpisodeNumber(),
        episodeTitle);
  }

  public String formatEpisode(
      FormatTitleSeasonEnum formatEnum, String animeTitleFromTvdb, Episode episodeFromTvdb) {
    if (episodeFromTvdb == null) return null;

    String episodeTitle = episodeFromTvdb.getName();
    if (episodeTitle == null || episodeTitle.isBlank()) {
      episodeTitle = "Unknown";
    }

    return format(
        formatEnum,
        animeTitleFromTvdb,
        episodeFromTvdb.getSeasonNumber(),
        episodeFromTvdb.getNumber(),
        episodeTitle);
  }

  public String format(
      FormatTitleSeasonEnum formatEnum,
      String animeTitle,
      int season,
      int episodeNumber,
      String episodeTitle) {
    // A null formatEnum makes this switch throw NullPointerException.
    return switch (formatEnum) {
      case CLASSIC, SXXEXX, SXX_EXX ->
          String.format(
              formatEnum.getFormat(), animeTitle, season, episodeNumber, episodeTitle);
      // These patterns take only season, number and title, so the anime title is left out.
      case NO_NAME_CLASSIC, NO_NAME_SXXEXX, NO_NAME_SXX_EXX ->
          String.format(formatEnum.getFormat(), season, episodeNumber, episodeTitle);
      // Any other constant is formatted with the CLASSIC pattern and all four values.
      default ->
          String.format(
              FormatTitleSeasonEnum.CLASSIC.getFormat(),
              animeTitle,
              season,
              episodeNumber,
              episodeTitle);
    };
  }
}
