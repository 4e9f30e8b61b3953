/*
 * Envelope of a TVDB search: the hits in data, in response order. Status and any other members are
 * ignored.
 */
package app.valrevo.service.dto.tvdb.response.search;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchResponse {

    private List<SearchResult> data;
}
