/*
 * Body of a TMDB TV search. total_results counts matches over all pages, not only those in
 * results; page and total_pages are ignored.
 */
package app.valrevo.service.dto.tmdb.response.tv.search;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchTvResponseDTO {

    private List<TvResultDTO> results;

    @JsonProperty("total_results")
    private Integer totalResults;
}
