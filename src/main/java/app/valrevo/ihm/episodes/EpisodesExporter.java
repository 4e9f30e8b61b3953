/*
 * Copies episode titles from the selected tab of an episodes tab pane into the rename panel, then
 * switches the main tabs to that panel. Each tab must be a JPanel holding its list model and JList
 * as client properties under "listModel" and "jlist", as EpisodesTabFactory sets them.
 */
package app.valrevo.ihm.episodes;

import app.valrevo.ihm.panel.RenamePanel;

import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class EpisodesExporter {

    private EpisodesExporter() {}

    /**
     * Exporte les épisodes de l’onglet actuellement sélectionné.
     */
    public static void exportSelectedEpisodes(JTabbedPane episodesTabs,
                                              RenamePanel renamePanel,
                                              JTabbedPane mainTabs) {

        int index = episodesTabs.getSelectedIndex();
        // No tab is selected, so there is nothing to export.
        if (index == -1) return;

		JPanel selectedPanel = (JPanel) episodesTabs.getSelectedComponent();
        @SuppressWarnings("unchecked")
		DefaultListModel<String> listModel =
                (DefaultListModel<String>) selectedPanel.getClientProperty("listModel");
        @SuppressWarnings("unchecked")
		JList<String> list = (JList<String>) selectedPanel.getClientProperty("jlist");

        // An empty or missing model ends the export before the main tabs are switched.
        if (listModel == null || listModel.isEmpty()) return;

        List<String> toExport;

        if (list != null) {
            List<String> sel = list.getSelectedValuesList();
            // The user's selection wins. With nothing selected, every entry in the model is
            // exported, in list order.
            toExport = sel.isEmpty()
                    ? Collections.list(listModel.elements())
                    : sel;
        } else {
            toExport = Collections.list(listModel.elements());
        }

        for (String episode : toExport) {
            // Null or whitespace-only entries are skipped and never reach addEpisode.
            if (episode == null || episode.isBlank()) continue;
            renamePanel.addEpisode(episode);
        }

        mainTabs.setSelectedComponent(renamePanel);
    }
}
