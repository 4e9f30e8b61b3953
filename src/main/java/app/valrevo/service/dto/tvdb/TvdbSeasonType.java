/*
 * A TVDB season type with its display name and type value. toString returns the name, so Swing
 * lists show the name while the type value stays hidden.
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
public class TvdbSeasonType {

    private String name;

    private String type;

    @Override
    public String toString() {
        return name;
    }
}
