/*
 * Builds the Swing parts of an episode tab. One method makes the content panel: a multi-select
 * list of titles with Ctrl+V paste, a right-click copy menu and clearing of the selection when the
 * click lands outside the items. The other makes a tab header with a title label and a close
 * button. The content panel stores its model and list as client properties, which EpisodesExporter
 * reads back.
 */
package app.valrevo.ihm.episodes;

import app.valrevo.ihm.custom.handler.ClipboardPasteHandler;
import app.valrevo.ihm.panel.EpisodesPanel;
import app.valrevo.ihm.util.FontUtil;
import app.valrevo.ihm.util.ThemeManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;

public class EpisodesTabFactory {

    private EpisodesTabFactory() {}

    public static JPanel createEpisodeTab(EpisodesPanel parent, List<String> episodes) {

        DefaultListModel<String> listModel = new DefaultListModel<>();
        // Copies the titles into a mutable model, so pasted lines can be added to the same model
        // later.
        episodes.forEach(listModel::addElement);

        JList<String> list = new JList<>(listModel);
        // A fixed width of 500 pixels for every cell saves measuring each string when the list
        // works out its size.
        list.setFixedCellWidth(500);
        list.setVisibleRowCount(10);
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        list.clearSelection();

        FontUtil.applyConfigFont(list);

        // --- CTRL+V pour ajout manuel ---
        new ClipboardPasteHandler(list, lines -> lines.forEach(listModel::addElement));

        // --- clic droit => Copie ---
        list.setComponentPopupMenu(new JPopupMenu() {

			private static final long serialVersionUID = 1L;

			{
                add(new JMenuItem("Copier") {

					private static final long serialVersionUID = 1L;

					{
                        addActionListener(e -> {
                            List<String> selected = list.getSelectedValuesList();
                            if (!selected.isEmpty()) {
                                // Joins the selected titles one per line, in list order. With
                                // nothing selected, the clipboard is left as it was.
                                String joined = String.join("\n", selected);
                                Toolkit.getDefaultToolkit()
                                        .getSystemClipboard()
                                        .setContents(new StringSelection(joined), null);
                            }
                        });
                    }
                });
            }
        });

        list.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                int idx = list.locationToIndex(e.getPoint());
                // locationToIndex returns the nearest cell even for a click in empty space below
                // the last item. The bounds check catches this and clears the selection instead of
                // selecting that last item.
                if (idx == -1 || !list.getCellBounds(idx, idx).contains(e.getPoint())) {
                    list.clearSelection();
                }
            }
        });

        JScrollPane scrollPane = new JScrollPane(list);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(scrollPane, BorderLayout.CENTER);

        // These keys must match the ones EpisodesExporter reads, or the export silently does
        // nothing.
        panel.putClientProperty("listModel", listModel);
        panel.putClientProperty("jlist", list);

        ThemeManager.applyThemeTab(panel);

        return panel;
    }

    public static JPanel createTabHeader(JTabbedPane episodesTabs, String title, JPanel contentPanel) {

        JPanel tabHeader = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        tabHeader.setOpaque(false);

        JLabel titleLabel = new JLabel(title);
        titleLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 4));
        tabHeader.add(titleLabel);

        JButton closeButton = new JButton("x");
        closeButton.setMargin(new Insets(0, 4, 0, 4));
        closeButton.setFocusable(false);
        closeButton.setBorderPainted(false);
        closeButton.setContentAreaFilled(false);
        closeButton.setFocusPainted(false);
        closeButton.setOpaque(false);

        // The index is looked up when the button is clicked, because closing other tabs shifts
        // positions after the header was built.
        closeButton.addActionListener(e -> {
            int index = episodesTabs.indexOfComponent(contentPanel);
            if (index != -1) {
                episodesTabs.remove(index);
            }
        });

        tabHeader.add(closeButton);

        FontUtil.applyConfigFont(tabHeader);

        // The title label is kept as a client property, so code holding the header can reach it
        // without searching the header's children.
        tabHeader.putClientProperty("titleLabel", titleLabel);

        return tabHeader;
    }
}
