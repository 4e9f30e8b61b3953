/*
 * Switches the Swing interface between a dark palette and the light Nimbus defaults, based on the
 * theme named in the user configuration. refreshAllThemes first rewrites the global UIManager
 * defaults, either with the dark overrides or with a full reset and reinstall of Nimbus. It then
 * sets the tooltip keys and walks the registered components and the content pane of each frame and
 * dialog, setting explicit colors by component type before Swing reinstalls the UI delegates.
 * getBg, getFg and the other theme-dependent getters re-read the theme on each call, so combo box
 * renderers and tab listeners installed by the walk follow later switches. The light colors are
 * read live from UIManager, which is why the reset must run before any light color is taken.
 */
package app.valrevo.ihm.util;

import app.valrevo.conf.UtilisateurConfig;
import app.valrevo.ihm.enums.ThemeEnum;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ThemeManager {

    // COULEURS DARK
    public static final Color DARK_BG          = new Color(45, 45, 45);
    /**
     * Lighter dark shade, used where a surface must stand out from DARK_BG: tables, scroll
     * viewports, text fields, combo boxes, the selected combo item and the selected tab.
     */
    public static final Color DARK_BG_LIGHT    = new Color(60, 60, 60);
    public static final Color DARK_FG          = new Color(230, 230, 230);

    // COULEURS LIGHT
    public static Color LIGHT_BG() {
        // Read from UIManager on each call rather than cached, so it follows the installed look
        // and feel; while the dark overrides are in place this returns DARK_BG, because
        // applyNimbusDarkOverrides writes Panel.background.
        return UIManager.getColor("Panel.background");
    }

    public static Color LIGHT_FG() {
        return UIManager.getColor("Label.foreground");
    }

    public static Color LIGHT_TEXTFIELD_BG() {
        return UIManager.getColor("TextField.background");
    }

    public static Color LIGHT_TEXTFIELD_FG() {
        return UIManager.getColor("TextField.foreground");
    }

    // GESTION DES COMPOSANTS ENREGISTRÉS
    private static final List<Component> registeredComponents = new CopyOnWriteArrayList<>();

    /**
     * Enregistre un composant pour le changement de thème.
     *
     * @param c le composant à enregistrer
     */
    public static void registerComponent(Component c) {
        // Null is ignored and a component already present is not added again, so registering the
        // same panel twice still styles it once per refresh; the copy-on-write list lets
        // refreshAllThemes iterate while other code registers or unregisters without a
        // ConcurrentModificationException.
        if (c != null && !registeredComponents.contains(c)) {
            registeredComponents.add(c);
        }
    }

    /**
     * Retire un composant du gestionnaire de thème.
     *
     * @param c le composant à retirer
     */
    public static void unregisterComponent(Component c) {
        // Removing a component that was never registered, or null, leaves the list unchanged.
        registeredComponents.remove(c);
    }

    /* ============================================================
       LOGIQUE PRINCIPALE DE THÈME
       ============================================================ */

    public static boolean isDark() {
        // The theme is looked up from the configuration string on every call, so each getter
        // reflects a change to UtilisateurConfig.themeEnum at once; any value whose lookup is not
        // DARK counts as light.
        ThemeEnum t = ThemeEnum.getFromName(UtilisateurConfig.themeEnum);
        return t == ThemeEnum.DARK;
    }

    /**
     * Applique le thème à toute l'application
     */
    public static void refreshAllThemes() {

        // NIMBUS
        if (isDark()) {
            // Global defaults are rewritten first because the explicit colors set below, and the
            // delegates reinstalled by updateComponentTreeUI, read from them.
            applyNimbusDarkOverrides();
        } else {
            // The reset reinstalls Nimbus, which restores the light defaults that LIGHT_BG and the
            // other light getters read.
            resetNimbusOverrides();
        }

        // TOOLTIP
        updateToolTipColors();

        // COMPOSANTS ENREGISTRÉS
        for (Component c : registeredComponents) {
            // Registered components are styled whether or not they are inside a window; one that
            // also lies in a frame's content pane is styled again by the window pass below.
            updateComponentTree(c);
        }

        // PARCOURS DES FENÊTRES
        for (Window w : Window.getWindows()) {

            // Only JFrame and JDialog windows are handled, visible or not; other Window subclasses
            // get neither the explicit colors nor the delegate reinstall.
            if (w instanceof JFrame frame) {
                updateComponentTree(frame.getContentPane());
                // Reinstalling the delegates after the explicit colors lets the new UIManager
                // defaults reach what the type walk does not cover, such as the root pane and menu
                // bar.
                SwingUtilities.updateComponentTreeUI(frame);
                frame.repaint();
            }

            else if (w instanceof JDialog dialog) {
                updateComponentTree(dialog.getContentPane());
                SwingUtilities.updateComponentTreeUI(dialog);
                dialog.repaint();
            }
        }
    }

    /* ============================================================
       PARCOURS RÉCURSIF DES COMPOSANTS
       ============================================================ */

    private static void updateComponentTree(Component c) {

        // PANEL
        if (c instanceof JPanel p) {
            // Only the first matching branch of this else-if chain runs; the tabbed pane check and
            // the recursion below sit outside the chain and run for every component.
            p.setBackground(getBg());
            p.setForeground(getFg());
        }

        // LABEL
        else if (c instanceof JLabel l) {
            l.setForeground(getFg());
        }

        // BUTTON
        else if (c instanceof JButton b) {
            b.setBackground(getBg());
            b.setForeground(getFg());
        }

        // TEXTFIELD
        else if (c instanceof JTextField f) {
            // JFormattedTextField is a JTextField, so a spinner's editor field reached by the
            // recursion is styled here a second time, with the same colors the spinner branch
            // gives it.
            f.setBackground(getTextFieldBg());
            f.setForeground(getTextFieldFg());
            f.setCaretColor(getFg());
        }

        // LIST
        else if (c instanceof JList<?> list) {
            list.setBackground(getBg());
            list.setForeground(getFg());
        }

        // TABLE
        else if (c instanceof JTable tbl) {
            // Tables and scroll viewports take the lighter dark shade so the data area stands
            // apart from DARK_BG panels; the selection colors are fixed values in both themes.
            tbl.setBackground(isDark() ? DARK_BG_LIGHT : LIGHT_BG());
            tbl.setForeground(getFg());
            tbl.setSelectionBackground(isDark() ? new Color(70, 100, 160) : new Color(150, 200, 255)); // sélection douce
            tbl.setSelectionForeground(getFg());
        }

        // SCROLLPANE
        else if (c instanceof JScrollPane scroll) {
            // The viewport is colored as well as the pane because it fills the space left around a
            // short view, such as a table with few rows.
            scroll.getViewport().setBackground(isDark() ? DARK_BG_LIGHT : LIGHT_BG());
            scroll.setBackground(isDark() ? DARK_BG_LIGHT : LIGHT_BG());
        }

        // COMBOBOX
        else if (c instanceof JComboBox<?> cb) {
            cb.setBackground(isDark() ? DARK_BG_LIGHT : LIGHT_BG());
            cb.setForeground(getFg());

            // A new renderer replaces whatever renderer the combo box had on each pass; since it
            // calls isDark while painting, items follow later theme switches even without another
            // pass.
            cb.setRenderer(new DefaultListCellRenderer() {
                @Override
                public Component getListCellRendererComponent(JList<?> list,
                                                              Object value,
                                                              int index,
                                                              boolean isSelected,
                                                              boolean cellHasFocus)
                {
                    JLabel lbl = (JLabel) super.getListCellRendererComponent(
                            list, value, index, isSelected, cellHasFocus);

                    // Texte explicite (évite "Class@hash")
                    if (value != null) {
                        // extractLibel prefers a public no-argument getLibel method, so a value
                        // exposing one shows that text instead of its toString.
                        lbl.setText(extractLibel(value));
                    }

                    // Couleurs dynamiques
                    if (isDark()) {
                        lbl.setBackground(isSelected ? DARK_BG_LIGHT : DARK_BG);
                        lbl.setForeground(DARK_FG);
                    } else {
                        // The selected item uses the panel background and the others plain white,
                        // mirroring the dark pair DARK_BG_LIGHT and DARK_BG.
                        lbl.setBackground(isSelected ? LIGHT_BG() : Color.WHITE);
                        lbl.setForeground(LIGHT_FG());
                    }

                    return lbl;
                }
            });
        }

        // SPINNER
        else if (c instanceof JSpinner sp) {

            // Opacity is forced on the spinner and its text field so the backgrounds set here are
            // actually painted.
            sp.setOpaque(true);
            sp.setBackground(getBg());
            sp.setForeground(getFg());

            if (sp.getEditor() instanceof JSpinner.DefaultEditor editor) {

                JFormattedTextField txt = editor.getTextField();

                txt.setOpaque(true);

                // Couleurs du champ texte
                txt.setBackground(isDark() ? DARK_BG_LIGHT : LIGHT_TEXTFIELD_BG());
                txt.setForeground(isDark() ? DARK_FG : LIGHT_TEXTFIELD_FG());
                txt.setCaretColor(getFg());

                // RESET Nimbus COMPLET
                if (isDark()) {
                    // In dark mode the field gets an empty per-component Nimbus table that does
                    // not inherit the global defaults; in light mode both client properties are
                    // removed and the field uses the global Nimbus defaults again.
                    txt.putClientProperty("Nimbus.Overrides", new UIDefaults());
                    txt.putClientProperty("Nimbus.Overrides.InheritDefaults", false);
                } else {
                    txt.putClientProperty("Nimbus.Overrides", null);
                    txt.putClientProperty("Nimbus.Overrides.InheritDefaults", null);
                }

                // Bordure normale
                txt.setBorder(UIManager.getBorder("FormattedTextField.border"));
            }
        }

        /* ----------------------------------------------
           GESTION DES ONGLETS (TabbedPane)
           ---------------------------------------------- */
        if (c instanceof JTabbedPane tabs) {
            // Each pass attaches a fresh ThemeListener through styleTabbedPane, which removes the
            // earlier one first.
            styleTabbedPane(tabs);
        }

        /* ----------------------------------------------
           RÉCURSIVITÉ
           ---------------------------------------------- */
        if (c instanceof Container container) {
            // Every Swing component is a Container, so this reaches all children, including
            // internal ones such as a spinner's editor and a scroll pane's viewport and scroll
            // bars.
            for (Component child : container.getComponents()) {
                updateComponentTree(child);
            }
        }
    }

    /**
     * Extrait un texte lisible depuis un objet (via getLibel, sinon toString).
     *
     * @param value l'objet à convertir en chaîne
     * @return la chaîne extraite
     */
    private static String extractLibel(Object value) {
        try {
            // getMethod finds only public methods, inherited ones included; a missing method, an
            // access failure or an exception thrown by getLibel all fall back to toString, and a
            // null result becomes the text "null".
            Method m = value.getClass().getMethod("getLibel");
            return String.valueOf(m.invoke(value));
        } catch (Exception e) {
            return value.toString();
        }
    }

    private static void styleTabbedPane(JTabbedPane tabs) {
        // Light mode clears each tab's own colors to null so they fall back to the pane and the
        // look and feel, then returns early; a ThemeListener added during an earlier dark pass
        // stays attached and repeats this reset on each tab change.
        if (!isDark()) {
            // Remettre les couleurs claires, et celles du look and feel sur chaque onglet
            tabs.setBackground(LIGHT_BG());
            tabs.setForeground(LIGHT_FG());
            for (int i = 0; i < tabs.getTabCount(); i++) {
                tabs.setBackgroundAt(i, null);
                tabs.setForegroundAt(i, null);
                Component header = tabs.getTabComponentAt(i);
                if (header != null) {
                    header.setBackground(null);
                    header.setForeground(null);
                }
            }
            return;
        }

        // DARK MODE
        tabs.setOpaque(true);
        tabs.setBackground(DARK_BG);
        tabs.setForeground(DARK_FG);

        // With three tabs and index 1 selected, tab 1 gets DARK_BG_LIGHT (60,60,60) and tabs 0 and
        // 2 get DARK_BG (45,45,45); custom tab header components receive the same pair.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            boolean selected = tabs.getSelectedIndex() == i;
            tabs.setBackgroundAt(i, selected ? DARK_BG_LIGHT : DARK_BG);
            tabs.setForegroundAt(i, DARK_FG);

            Component header = tabs.getTabComponentAt(i);
            if (header != null) {
                header.setBackground(selected ? DARK_BG_LIGHT : DARK_BG);
                header.setForeground(DARK_FG);
            }
        }

        // Évite de rajouter plusieurs listeners
        for (ChangeListener l : tabs.getChangeListeners()) {
            // The nested listener's class name, ThemeManager$ThemeListener, contains this text, so
            // the previous instance is dropped before a new one is added; any other listener whose
            // class name contains it is dropped too, and removing during the loop works because
            // getChangeListeners returns an array.
            if (l.getClass().getName().contains("ThemeListener")) {
                tabs.removeChangeListener(l);
            }
        }

        // Nouveau listener ThemeManager-only
        tabs.addChangeListener(new ThemeListener(tabs));
    }

    /**
     * Listener de changement d'onglet, reconnu par son nom de classe
     * pour pouvoir être retiré avant d'en ajouter un nouveau.
     */
    private static final class ThemeListener implements ChangeListener {
        /**
         * Keeps the pane it was attached to, so each selection change restyles that pane with the
         * theme active at that moment and the highlight moves to the newly selected tab.
         */
        private final JTabbedPane tabs;

        ThemeListener(JTabbedPane tabs) {
            this.tabs = tabs;
        }

        @Override
        public void stateChanged(ChangeEvent e) {
            styleTabbedPane(tabs);
        }
    }

    /* ============================================================
       NIMBUS OVERRIDES
       ============================================================ */

    private static void applyNimbusDarkOverrides() {

        // These values stay in UIManager until resetNimbusOverrides clears them; components pick
        // them up when refreshAllThemes reinstalls their delegates.
        UIManager.put("control", DARK_BG);
        UIManager.put("nimbusBase", DARK_BG_LIGHT);
        UIManager.put("nimbusBlueGrey", DARK_BG);
        UIManager.put("text", DARK_FG);

        UIManager.put("Label.foreground", DARK_FG);
        UIManager.put("Button.foreground", DARK_FG);
        UIManager.put("TextField.foreground", DARK_FG);

        UIManager.put("ComboBox.background", DARK_BG);
        UIManager.put("ComboBox.foreground", DARK_FG);
        UIManager.put("ComboBox.popupBackground", DARK_BG_LIGHT);

        UIManager.put("Spinner.background", DARK_BG);
        UIManager.put("Spinner.foreground", DARK_FG);

        UIManager.put("List.background", DARK_BG_LIGHT);
        UIManager.put("List.foreground", DARK_FG);
        UIManager.put("List.selectionBackground", DARK_BG);
        UIManager.put("List.selectionForeground", DARK_FG);

        UIManager.put("PopupMenu.background", DARK_BG_LIGHT);
        UIManager.put("PopupMenu.foreground", DARK_FG);
        UIManager.put("PopupMenu.borderPainted", true);

        UIManager.put("OptionPane.background", DARK_BG);
        UIManager.put("OptionPane.foreground", DARK_FG);

        UIManager.put("Panel.background", DARK_BG);
        UIManager.put("Label.foreground", DARK_FG);
    }

    private static void resetNimbusOverrides() {
        // Les valeurs posées par UIManager.put survivent au changement de look and feel : on les retire
        for (Object key : UIManager.getDefaults().keySet()) {
            // Setting each current key to null removes the values put earlier, including the dark
            // overrides and tooltip keys, before Nimbus is installed again.
            UIManager.put(key, null);
        }
        try {
            // Installing the cross-platform look and feel first makes the following Nimbus call
            // set Nimbus up again rather than keep the current instance; if either call fails, the
            // stack trace is printed and no exception reaches the caller.
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
            UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applique le thème à un onglet spécifique.
     *
     * @param c le composant à mettre à jour
     */
    public static void applyThemeTab(Component c) {
        // Styles only the given subtree with the current theme and leaves UIManager defaults and
        // UI delegates untouched; revalidate then repaint make the layout and new colors show at
        // once.
        updateComponentTree(c);

        c.revalidate();
        c.repaint();
    }

    /* ============================================================
       ACCÈS AUX COULEURS DYNAMIQUES
       ============================================================ */

    public static Color getBg() {
        return isDark() ? DARK_BG : LIGHT_BG();
    }

    public static Color getFg() {
        return isDark() ? DARK_FG : LIGHT_FG();
    }

    public static Color getTextFieldBg() {
        return isDark() ? DARK_BG_LIGHT : LIGHT_TEXTFIELD_BG();
    }

    public static Color getTextFieldFg() {
        return isDark() ? DARK_FG : LIGHT_TEXTFIELD_FG();
    }

    /**
     * Récupère une couleur dynamique selon une clé donnée.
     *
     * @param key la clé de la couleur demandée
     * @return la couleur correspondante selon le thème actif
     */
    public static Color getColor(String key) {

        // A null key throws NullPointerException, as any switch on a String does, and an unknown
        // key falls back to getBg; title.hover alone has a fixed light value instead of one read
        // from UIManager.
        return switch (key) {

            case "title.background" ->
                    isDark() ? DARK_BG : LIGHT_BG();

            case "title.foreground" ->
                    isDark() ? DARK_FG : LIGHT_FG();

            case "title.hover" ->
                    isDark() ? DARK_BG_LIGHT : new Color(220, 220, 220);

            default -> getBg();
        };
    }

    /**
     * Met à jour les couleurs des infobulles de l'application
     * en fonction du thème actuel (clair / sombre).
     */
    private static void updateToolTipColors() {
        // Runs right after the global reset in refreshAllThemes, so the tooltip keys cleared there
        // are put back in light mode too; each theme gets a one-pixel rounded LineBorder, and both
        // branches clear the same three painter keys.
        if (isDark()) {
            // Fond dark
            UIManager.put("ToolTip.background", new Color(50, 50, 50));
            UIManager.put("ToolTip.foreground", Color.WHITE);

            // Bordure dark
            UIManager.put("ToolTip.border", new LineBorder(new Color(90, 90, 90), 1, true));

            // Nimbus spécifique
            UIManager.put("ToolTip[Enabled].backgroundPainter", null);
            UIManager.put("ToolTip[Enabled].borderPainter", null);
            UIManager.put("ToolTip[Enabled].foregroundPainter", null);

        } else {
            // Fond jaune clair
            UIManager.put("ToolTip.background", new Color(255, 255, 240));
            UIManager.put("ToolTip.foreground", Color.BLACK);

            // Bordure light
            UIManager.put("ToolTip.border", new LineBorder(new Color(180, 180, 180), 1, true));

            // Nimbus spécifique
            UIManager.put("ToolTip[Enabled].backgroundPainter", null);
            UIManager.put("ToolTip[Enabled].borderPainter", null);
            UIManager.put("ToolTip[Enabled].foregroundPainter", null);
        }
    }
}
