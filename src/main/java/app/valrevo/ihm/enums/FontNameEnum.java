/*
 * Maps each selectable font to the font name it uses, and turns a stored string back into a
 * constant; a null or unmatched input always falls back to ARIAL.
 */
package app.valrevo.ihm.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum FontNameEnum {

	ARIAL("Arial Unicode MS"),
	MEIRYO("Meiryo"),
	TIMES_NEW_ROMAN("Times new roman"),
	COURIER_NEW("Courier new"),
	TAHOMA("Tahoma"),
	VERDANA("Verdana");

	private String libel;

	/**
	 * Compares against the label exactly and with case, so "Times New Roman" gives ARIAL because
	 * the stored label is "Times new roman".
	 */
	public static FontNameEnum getFromLibel(String name) {
	    if (name == null) return FontNameEnum.ARIAL;
	    for (FontNameEnum e : values()) {
	        if (name.equals(e.getLibel())) return e;
	    }
	    return FontNameEnum.ARIAL;
	}
	 
	public static FontNameEnum getFromName(String name) {
	    if (name == null) return FontNameEnum.ARIAL;
	    for (FontNameEnum e : values()) {
	        if (name.equals(e.name())) return e;
	    }
	    return FontNameEnum.ARIAL;
	}
}
