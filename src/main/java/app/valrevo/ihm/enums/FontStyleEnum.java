package app.valrevo.ihm.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public  enum FontStyleEnum {
	PLAIN("Pain",0),
	BOLD("Bold",1),
	ITALIC("Italic",2);
	
	
	private String libel;
	private Integer font;
	
	public static FontStyleEnum getFromLibel(String lib) {
		if(lib!=null && !lib.isEmpty()) {
			for(FontStyleEnum e:values()) 
				if(lib.equals(e.getLibel())) return e;
		}else return FontStyleEnum.PLAIN;
		
		return FontStyleEnum.PLAIN;
		
	}
	
	public static FontStyleEnum getFromName(String name) {
	    if (name == null) return FontStyleEnum.PLAIN;
	    for (FontStyleEnum e : values()) {
	        if (name.equals(e.name())) return e;
	    }
	    return FontStyleEnum.PLAIN;
	}
}
