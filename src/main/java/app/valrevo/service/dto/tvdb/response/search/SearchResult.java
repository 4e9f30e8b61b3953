/*
 * Search hit read from JSON, with snake_case keys mapped onto fields and unknown keys ignored; the
 * translations map, keyed by language code, backs both title getters.
 */
package app.valrevo.service.dto.tvdb.response.search;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchResult {

    @JsonProperty("tvdb_id")
    private String tvdbId;

    private Map<String, String> translations;

    @JsonProperty("first_air_time")
    private String firstAirTime;

    @JsonProperty("primary_language")
    private String primaryLanguage;

    /**
     * Tries the requested code, then "eng", then the primary language, so with only {"fra": "X"}
     * and primaryLanguage "fra", asking for "deu" gives "X"; a null or empty map gives null.
     */
    public String getTranslatedTitle(String langCode) {
        if (translations != null && !translations.isEmpty()) {
            if (translations.containsKey(langCode)) {
                return translations.get(langCode);
            } else if (translations.containsKey("eng")) {
                return translations.get("eng");
            } else {
                return translations.getOrDefault(primaryLanguage, null);
            }
        } else {
            return null;
        }
    }

    /**
     * Returns null when the map is null or empty, when primaryLanguage is null or empty, or when
     * it has no entry.
     */
    public String getOriginalTitle() {
        if (translations != null && !translations.isEmpty()) {
            if (primaryLanguage != null && !primaryLanguage.isEmpty()) {
                return translations.getOrDefault(primaryLanguage, null);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
}
