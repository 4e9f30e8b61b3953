/*
 * Envelope of a TVDB episodes call. Only the data object is kept; status and any other members are
 * ignored.
 */
package app.valrevo.service.dto.tvdb.response.episodes;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class TvdbEpisodesResponse {

    private DataEpisode data;
}
