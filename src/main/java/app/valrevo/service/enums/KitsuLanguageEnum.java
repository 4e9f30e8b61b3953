/*
 * Language choices, each pairing a locale-style code with a display label.
 */
package app.valrevo.service.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum KitsuLanguageEnum {
    EN("en_us", "English"),
    EN_JP("en_jp", "Japanese rômaji"),
    JA_JP("ja_jp", "日本語"),
    FR("fr", "Français");

    private final String code;
    private String libel;
}
