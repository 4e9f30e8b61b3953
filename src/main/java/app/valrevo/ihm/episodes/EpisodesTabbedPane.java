/*
 * A JTabbedPane that takes its opaque background and foreground colours from ThemeManager when it
 * is built.
 */
package app.valrevo.ihm.episodes;

import app.valrevo.ihm.util.ThemeManager;

import java.awt.Component;

import javax.swing.JTabbedPane;

public class EpisodesTabbedPane extends JTabbedPane {

    private static final long serialVersionUID = 1L;

    public EpisodesTabbedPane() {
        super();

        // Setup de base
        this.setOpaque(true);
        // The colours are read only once, at construction, so a later theme change must set them
        // again on this pane.
        this.setBackground(ThemeManager.getBg());
        this.setForeground(ThemeManager.getFg());
    }

    @Override
    public void addTab(String title, Component component) {
        super.addTab(title, component);
    }
}
