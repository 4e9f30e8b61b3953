/*
 * Top-level body of a Kitsu episodes list: the meta block, then the resource objects in data in
 * response order. Other members, such as links, are dropped.
 */
package app.valrevo.service.dto.kitsu.response.episodes;

import app.valrevo.service.dto.kitsu.response.common.KitsuMeta;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class KitsuEpisodesResponse {

	private KitsuMeta meta;

	private List<KitsuEpisodeData> data;
}
