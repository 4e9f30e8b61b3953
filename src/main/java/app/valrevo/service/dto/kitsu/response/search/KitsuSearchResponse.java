package app.valrevo.service.dto.kitsu.response.search;

import app.valrevo.service.dto.kitsu.response.common.KitsuMeta;
import app.valrevo.service.dto.kitsu.response.episodes.KitsuEpisodeData;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class KitsuSearchResponse {

	private KitsuMeta meta;

	/** Un anime a la même forme qu'un épisode : id + attributes (titles, canonicalTitle) */
	private List<KitsuEpisodeData> data;
}
