/*
 * Checks that switching from DARK back to CLASSIC brings back non-dark UIManager colours and
 * leaves each tab with the pane's own colours. In both themes, a table's selected rows must keep a
 * background different from its normal rows. The configured theme is saved first and restored in
 * finally, since UtilisateurConfig is static and other tests read it.
 */
package app.valrevo.ihm.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import app.valrevo.conf.UtilisateurConfig;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

class ThemeManagerTest {

    /** Applique le thème donné, comme au démarrage, puis à l'onglet */
    private static void apply(String theme, JTabbedPane tabs) {
        UtilisateurConfig.themeEnum = theme;
        ThemeManager.refreshAllThemes();
        ThemeManager.applyThemeTab(tabs);
    }

    @Test
    void lightAfterDarkRestoresTheLightColoursAndSelectedRowsStayVisible() throws Exception {
        String theme = UtilisateurConfig.themeEnum;
        JTabbedPane tabs = new JTabbedPane();
        JTable table = new JTable();
        try {
            // The tabs and the table are built and themed on the event thread. Colours are read
            // only after invokeAndWait returns.
            SwingUtilities.invokeAndWait(() -> {
                tabs.addTab("a", new JPanel());
                tabs.addTab("b", table);
                apply("DARK", tabs);
            });
            assertEquals(ThemeManager.DARK_BG, UIManager.getColor("Panel.background"));
            // Selected rows must stay visible against normal rows in the dark theme.
            assertNotEquals(table.getBackground(), table.getSelectionBackground());

            SwingUtilities.invokeAndWait(() -> apply("CLASSIC", tabs));
            assertNotEquals(ThemeManager.DARK_BG, UIManager.getColor("Panel.background"));
            assertNotEquals(ThemeManager.DARK_FG, UIManager.getColor("Label.foreground"));
            // Each tab's colours must equal the pane's, so no dark colour set on a single tab
            // survives the return to CLASSIC.
            assertEquals(tabs.getBackground(), tabs.getBackgroundAt(0));
            assertEquals(tabs.getForeground(), tabs.getForegroundAt(1));
            assertNotEquals(table.getBackground(), table.getSelectionBackground());
        } finally {
            // Restores the theme even when an assertion fails, so later tests see the original
            // value.
            UtilisateurConfig.themeEnum = theme;
        }
    }
}
