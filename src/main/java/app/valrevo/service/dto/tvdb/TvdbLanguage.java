/*
 * A TVDB language: its id and native name. toString returns nativeName, so Swing lists and combo
 * boxes display that name, or null when it is unset.
 */
package app.valrevo.service.dto.tvdb;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class TvdbLanguage {

    private String id;

    private String nativeName;

    @Override
    public String toString() {
        return nativeName;
    }
}
