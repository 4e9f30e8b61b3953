/*
 * Language choices, each pairing a short code with a display label.
 */
package app.valrevo.service.enums;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum TmdbLanguageEnum {

	ANGLAIS("en", "English"),
	FRANCAIS("fr", "Français"),
	ITALIEN("it", "Italian"),
	ESPAGNOLE("es", "Spanish"),
	JAPONNAIS("ja", "日本語");
	
	private String code;
	private String libel;
	
	/**
	 * Does not use its receiver: any constant returns every label in declaration order, in a new
	 * list on each call.
	 */
	public List<String> getLibelles() {
		List<String> all = new ArrayList<>();
		for(TmdbLanguageEnum l : TmdbLanguageEnum.values()) {
			all.add(l.getLibel());
		}
		return all;
	}
	
	/**
	 * Same walk over values() collecting codes, giving [en, fr, it, es, ja].
	 */
	public List<String> getCodes() {
		List<String> all = new ArrayList<>();
		for(TmdbLanguageEnum l : TmdbLanguageEnum.values()) {
			all.add(l.getCode());
		}
		return all;
	}
	
}
