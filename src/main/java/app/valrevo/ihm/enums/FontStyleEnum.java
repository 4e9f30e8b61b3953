/*
 * Pairs three font styles with a label and a java.awt.Font style constant; two lookups, by label
 * or by constant name, fall back to PLAIN when nothing matches.
 */
package app.valrevo.ihm.enums;

import java.awt.Font;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public  enum FontStyleEnum {
	PLAIN("Pain",Font.PLAIN),
	BOLD("Bold",Font.BOLD),
	ITALIC("Italic",Font.ITALIC);
	
	
	private String libel;
	private Integer style;
	
	/**
	 * Case-sensitive match on libel; null, empty or unmatched input returns PLAIN.
	 */
	public static FontStyleEnum getFromLibel(String lib) {
		if(lib!=null && !lib.isEmpty()) {
			for(FontStyleEnum e:values()) 
				if(lib.equals(e.getLibel())) return e;
		}else return FontStyleEnum.PLAIN;
		
		return FontStyleEnum.PLAIN;
		
	}
	
	/**
	 * Matches the constant name exactly, so "bold" returns PLAIN.
	 */
	public static FontStyleEnum getFromName(String name) {
	    if (name == null) return FontStyleEnum.PLAIN;
	    for (FontStyleEnum e : values()) {
	        if (name.equals(e.name())) return e;
	    }
	    return FontStyleEnum.PLAIN;
	}
}
