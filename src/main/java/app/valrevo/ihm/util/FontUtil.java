package app.valrevo.ihm.util;

import app.valrevo.conf.UtilisateurConfig;
import app.valrevo.ihm.enums.FontNameEnum;
import app.valrevo.ihm.enums.FontStyleEnum;

import java.awt.Font;

import javax.swing.JComponent;

public class FontUtil {

    /**
     * Police configurée par l'utilisateur (nom, style et taille de UtilisateurConfig).
     */
    public static Font getConfiguredFont() {
        // A new Font is built on each call from the current static fields, so a change saved to
        // UtilisateurConfig shows at the next call.
        return new Font(
                FontNameEnum.getFromName(UtilisateurConfig.fontName).getLibel(),
                FontStyleEnum.getFromName(UtilisateurConfig.fontStyle).getStyle(),
                UtilisateurConfig.fontSize);
    }

    /**
     * Applique la police configurée au composant.
     */
    public static void applyConfigFont(JComponent component) {
        // Replaces whatever font the component had, including one set by the look and feel.
        component.setFont(getConfiguredFont());
    }
}
