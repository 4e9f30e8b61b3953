/*
 * Envelope of the TVDB languages list. Each entry of data becomes a TvdbLanguage, and other
 * members such as status are dropped.
 */
package app.valrevo.service.dto.tvdb.response.languages;

import app.valrevo.service.dto.tvdb.TvdbLanguage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class LanguagesResponse {

    private List<TvdbLanguage> data;
}
