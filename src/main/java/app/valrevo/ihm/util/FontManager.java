package app.valrevo.ihm.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class FontManager {

    /**
     * Parcourt un conteneur et rafraîchit toutes les polices.
     * Utilise FontUtil pour appliquer la police configurée.
     */
    public static void refreshFonts(Container container) {
        for (Component comp : container.getComponents()) {
            if (comp instanceof JComponent jc) {
                // Applique la police configurée via FontUtil
                FontUtil.applyConfigFont(jc);
            }

            // Si le composant contient d'autres composants, on descend récursivement
            if (comp instanceof Container child) {
                refreshFonts(child);
            }
        }
        container.revalidate();
        container.repaint();
    }

    /**
     * Rafraîchit toutes les polices de toutes les fenêtres visibles.
     */
    public static void refreshAllFonts() {
        SwingUtilities.invokeLater(() -> {
            for (Window window : Window.getWindows()) {
                if (window.isShowing()) {
                    refreshFonts(window);
                }
            }
        });
    }
}
