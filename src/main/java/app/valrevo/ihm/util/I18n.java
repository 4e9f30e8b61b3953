/*
 * Keeps one shared translation bundle from lang/lang, replaceable through setLanguage, and returns
 * translated strings by key through t.
 */
package app.valrevo.ihm.util;

import java.util.Locale;
import java.util.ResourceBundle;

public class I18n {

    private static ResourceBundle bundle =
            ResourceBundle.getBundle("lang/lang", Locale.getDefault());

    public static void setLanguage(Locale locale) {
        Locale.setDefault(locale);
        bundle = ResourceBundle.getBundle("lang/lang", locale);
    }

    public static String t(String key) {
        // An absent key throws MissingResourceException rather than returning null.
        return bundle.getString(key);
    }
}
