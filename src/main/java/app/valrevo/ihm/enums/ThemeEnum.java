/*
 * Lists the UI themes with a label each, and resolves a constant name back to a theme; null or
 * unknown names give CLASSIC.
 */
package app.valrevo.ihm.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum ThemeEnum {
	
	CLASSIC("Classic"),
	DARK("Dark");
	
	private final String libel;
	
	public static ThemeEnum getFromName(String name) {
	    if (name == null) return ThemeEnum.CLASSIC;
	    for (ThemeEnum e : values()) {
	        if (name.equals(e.name())) return e;
	    }
	    return ThemeEnum.CLASSIC;
	}

}
