/*
 * Details of one season, reduced to the season number plus the number and name of each episode.
 * Unknown members are ignored at both levels. TvDetailsResponseDTO also converts each appended
 * season/N member of a series response into this type.
 */
package app.valrevo.service.dto.tmdb.response.tv.season.details;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class TvSeasonDetailsResponseDTO {

    @JsonProperty("season_number")
    private Integer seasonNumber;

    private List<TvEpisodeDTO> episodes;

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TvEpisodeDTO {

        @JsonProperty("episode_number")
        private Integer episodeNumber;

        private String name;
    }
}
