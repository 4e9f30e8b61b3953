/*
 * Episode attributes from a Kitsu response. Lombok generates the accessors, and unknown JSON
 * fields are ignored.
 */
package app.valrevo.service.dto.kitsu.response.episodes;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class KitsuEpisodeAttributes {
	
    @JsonProperty("canonicalTitle")
    private String canonicalTitle;

    @JsonProperty("titles")
    private Map<String, String> titles;

    /**
     * number is a primitive and stays 0 when absent, while seasonNumber can stay null.
     */
    @JsonProperty("number")
    private int number;

    @JsonProperty("seasonNumber")
    private Integer seasonNumber;

    @JsonProperty("airdate")
    private String airdate;
}
