/*
 * Wraps a list of episodes parsed from JSON; unknown properties are skipped rather than failing
 * the parse.
 */
package app.valrevo.service.dto.tvdb.response.episodes;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class DataEpisode {

    private List<Episode> episodes;
}
