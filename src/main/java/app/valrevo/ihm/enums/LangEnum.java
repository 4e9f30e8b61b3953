/*
 * Lists the interface languages, each with its Locale, the name shown in its own language and a
 * short code. The code turns a code string back into a language and falls back to English.
 */
package app.valrevo.ihm.enums;

import java.util.Locale;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum LangEnum {
    FR(Locale.of("fr", "FR"), "Français", "fr"),
    EN(Locale.of("en", "US"), "English", "en"),
    DE(Locale.of("de", "DE"), "Deutsch", "de"),
    IT(Locale.of("it", "IT"), "Italiano", "it"),
    ES(Locale.of("es", "ES"), "Español", "es"),
    PT(Locale.of("pt", "PT"), "Português", "pt"),
    EL(Locale.of("el", "GR"), "Ελληνικά", "el"),
    JA(Locale.of("ja", "JP"), "日本語", "ja"),
    ZH(Locale.of("zh", "CN"), "中文", "zh"),
    RU(Locale.of("ru", "RU"), "Русский", "ru");

    public final Locale locale;
    public final String display;
    public final String code;

    /**
     * Returns the native name, so a combo box or list that shows this enum by toString displays
     * "Deutsch" rather than "DE".
     */
    @Override
    public String toString() {
        return display;
    }

    /**
     * Case is ignored, so "FR" and "fr" both give FR. A null or unknown code gives EN, because
     * equalsIgnoreCase returns false for null.
     */
    public static LangEnum fromCode(String code) {
        for (LangEnum lang : values()) {
            if (lang.code.equalsIgnoreCase(code)) {
                return lang;
            }
        }
        return EN;
    }
}
