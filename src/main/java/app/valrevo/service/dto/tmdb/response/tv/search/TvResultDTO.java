/*
 * One TV search hit. The snake_case JSON names are mapped to camelCase fields, and first_air_date
 * is kept as raw text with no date parsing.
 */
package app.valrevo.service.dto.tmdb.response.tv.search;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class TvResultDTO {

    private Integer id;

    private String name;

    @JsonProperty("original_name")
    private String originalName;

    @JsonProperty("first_air_date")
    private String firstAirDate;
}
