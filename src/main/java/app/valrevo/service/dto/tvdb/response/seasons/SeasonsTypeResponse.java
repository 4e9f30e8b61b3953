/*
 * Envelope of the TVDB season types list. Each entry of data becomes a TvdbSeasonType, and unknown
 * members are ignored.
 */
package app.valrevo.service.dto.tvdb.response.seasons;

import app.valrevo.service.dto.tvdb.TvdbSeasonType;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class SeasonsTypeResponse {

    private List<TvdbSeasonType> data;
}
