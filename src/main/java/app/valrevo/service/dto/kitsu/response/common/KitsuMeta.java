/*
 * Maps the count field of a Kitsu meta block; its getter is named count() rather than getCount().
 */
package app.valrevo.service.dto.kitsu.response.common;

import com.fasterxml.jackson.annotation.JsonProperty;

public class KitsuMeta {
	
	@JsonProperty("count")
	private int count;

	public int count() {
		return this.count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
