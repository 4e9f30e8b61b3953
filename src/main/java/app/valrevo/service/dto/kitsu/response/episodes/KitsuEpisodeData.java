/*
 * One JSON:API resource object. Only id and attributes are bound; type and any other members are
 * ignored.
 */
package app.valrevo.service.dto.kitsu.response.episodes;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class KitsuEpisodeData {

	private String id;

	private KitsuEpisodeAttributes attributes;
}
