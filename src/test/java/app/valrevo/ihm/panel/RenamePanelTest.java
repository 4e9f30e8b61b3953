/*
 * Drives RenamePanel the way a user would. Titles arrive through the episode list's paste action
 * with text on the system clipboard, files arrive through a synthetic drop on the file list, and
 * buttons are pressed with Ui.click. Assertions read the FileEpisodeModel pairs and both JList
 * models, and check real files in a temporary directory. The last test exports selected titles
 * from an episodes tab into the panel.
 */
package app.valrevo.ihm.panel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.valrevo.Ui;
import app.valrevo.ihm.episodes.EpisodesExporter;
import app.valrevo.ihm.episodes.EpisodesTabFactory;
import app.valrevo.ihm.episodes.EpisodesTabbedPane;
import app.valrevo.ihm.model.FileEpisodeModel;
import app.valrevo.ihm.util.I18n;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RenamePanelTest {

    @TempDir
    Path dir;

    /**
     * JUnit creates a new instance per test method, so each test starts with an empty model and a
     * new panel.
     */
    private final FileEpisodeModel model = new FileEpisodeModel();
    private RenamePanel panel;
    private List<JList> lists;

    @BeforeEach
    void createPanel() throws Exception {
        // Built on the event thread before the lists are looked up in its tree.
        SwingUtilities.invokeAndWait(() -> panel = new RenamePanel(model));
        lists = Ui.find(panel, JList.class); // [fichiers, épisodes]
    }

    /** Ctrl+V sur la liste des épisodes, avec ce texte dans le presse-papier */
    private void paste(String text) throws Exception {
        // The clipboard belongs to the system, so each paste replaces whatever it held before.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
        // Calls the list's own paste action directly on the event thread, without a key event.
        SwingUtilities.invokeAndWait(() -> lists.get(1).getActionMap().get("pasteFromClipboard")
                .actionPerformed(new ActionEvent(lists.get(1), ActionEvent.ACTION_PERFORMED, "paste")));
    }

    /** Dépose ces fichiers sur la liste des fichiers, comme le glisser-déposer */
    private void drop(String... names) throws Exception {
        // The files are created empty on disk so the panel receives existing files. Creation fails
        // if the name already exists.
        List<File> files = Stream.of(names).map(name -> {
            try {
                return Files.createFile(dir.resolve(name)).toFile();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }).toList();
        // Offers only the file-list flavour and returns the files created above.
        Transferable transferable = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] {DataFlavor.javaFileListFlavor}; }
            public boolean isDataFlavorSupported(DataFlavor flavor) { return DataFlavor.javaFileListFlavor.equals(flavor); }
            public Object getTransferData(DataFlavor flavor) { return files; }
        };
        DropTarget target = lists.get(0).getDropTarget();
        // acceptDrop and dropComplete are no-ops and getTransferable returns the fake, so the
        // list's DropTarget handles the event without a real drag session.
        SwingUtilities.invokeAndWait(() -> target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(),
                DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
            private static final long serialVersionUID = 1L;
            @Override public Transferable getTransferable() { return transferable; }
            @Override public void acceptDrop(int dropAction) {}
            @Override public void dropComplete(boolean success) {}
        }));
    }

    private List<String> rows() {
        // Each row is the pair's text plus its episode state, for example "[a.avi ⇄
        // Title]/MATCHED".
        return model.getPairs().stream().map(p -> p + "/" + p.getEpisodeState()).toList();
    }

    @Test
    void pastedTitlesAndDroppedFilesAreMatchedFilteredAndRenamed() throws Exception {
        // Blank lines disappear and surrounding spaces and \r are trimmed, so exactly three titles
        // remain.
        paste("Show - 1x01 - Alpha\n\n   Show - 1x02 - Beta  \r\nShow - 1x03 - Gamma\n");
        // Files are dropped in a different order from the titles, so matching has to pair them by
        // season and episode, not by position.
        drop("show.s01e02.mkv", "show.s01e01.avi", "trailer.mp4");

        Ui.click(Ui.button(panel, I18n.t("btn.match"), 0));
        // Matched pairs come first in title order. Then comes the title without a file, then the
        // file without a title.
        assertEquals(List.of("[show.s01e01.avi ⇄ Show - 1x01 - Alpha]/MATCHED", "[show.s01e02.mkv ⇄ Show - 1x02 - Beta]/MATCHED",
                "[— ⇄ Show - 1x03 - Gamma]/MISSING", "[trailer.mp4 ⇄ —]/MISSING"), rows());

        // Removing non-matches leaves two pairs in the model and two files in the list.
        Ui.click(Ui.button(panel, I18n.t("btn.supp.nonmatch"), 0));
        assertEquals(2, model.getPairs().size());
        assertEquals(2, lists.get(0).getModel().getSize());

        // The message is the renamed count followed by the localized text. Each file keeps its own
        // extension, and the model is emptied afterwards.
        List<Object> messages = Ui.click(Ui.button(panel, I18n.t("btn.renommer"), 0));
        assertEquals(List.of("2" + I18n.t("msg.fichiers.renommes")), messages);
        assertEquals(Set.of("Show - 1x01 - Alpha.avi", "Show - 1x02 - Beta.mkv", "trailer.mp4"), fileNames());
        assertEquals(0, model.getPairs().size());

        // un renommage qui échoue (le nom est déjà pris) est signalé, et sa paire reste dans les listes
        paste("Show - 1x01 - Alpha");
        // The target name "Show - 1x01 - Alpha.avi" already belongs to the file renamed above.
        drop("show.s01e01.bis.avi");
        // The count is 0, then the localized error label, then the failing rename on its own line.
        assertEquals(List.of("0" + I18n.t("msg.fichiers.renommes") + "\n" + I18n.t("label.erreur")
                + "Erreur lors du renommage de show.s01e01.bis.avi vers Show - 1x01 - Alpha.avi"),
                Ui.click(Ui.button(panel, I18n.t("btn.renommer"), 0)));
        // The failed pair stays with state NEUTRAL, and its file stays in the list.
        assertEquals(List.of("[show.s01e01.bis.avi ⇄ Show - 1x01 - Alpha]/NEUTRAL"), rows());
        assertEquals(List.of("show.s01e01.bis.avi"), items(0));
    }

    @Test
    void episodesAreMovedAndClearedByHand() throws Exception {
        paste("Show - 1x01 - Alpha\nShow - 1x02 - Beta");
        drop("notes.txt");
        // After 🔄 the file list shows one empty row per title, and notes.txt is no longer listed,
        // although it stays on disk.
        Ui.click(Ui.button(panel, "🔄", 0));
        assertEquals(List.of("", ""), items(0));

        // les fichiers reprennent les lignes sans fichier, puis une ligne "" s'ajoute en face
        drop("show.s01e02.mkv", "show.s01e01.avi", "readme.txt");
        assertEquals(List.of("show.s01e02.mkv", "show.s01e01.avi", "readme.txt"), items(0));
        assertEquals(List.of("Show - 1x01 - Alpha", "Show - 1x02 - Beta", ""), items(1));

        SwingUtilities.invokeAndWait(() -> lists.get(0).setSelectedIndex(1));
        // ↑ moves the selected file at index 1 up to index 0, swapping the two .avi and .mkv rows.
        Ui.click(Ui.button(panel, "↑", 0));
        assertEquals(List.of("show.s01e01.avi", "show.s01e02.mkv", "readme.txt"), items(0));

        SwingUtilities.invokeAndWait(() -> lists.get(1).setSelectedIndex(0));
        // Index 1 is the second ✖ button in tree order. After it clears title row 0, pasting one
        // title gives back the same three rows, so the title lands in the cleared row.
        Ui.click(Ui.button(panel, "✖", 1));
        paste("Show - 1x01 - Alpha");
        assertEquals(List.of("Show - 1x01 - Alpha", "Show - 1x02 - Beta", ""), items(1));

        // Only the two files opposite a title are renamed. readme.txt faces an empty row and
        // notes.txt was never listed, so both keep their names.
        List<Object> messages = Ui.click(Ui.button(panel, I18n.t("btn.renommer"), 0));
        assertEquals(List.of("2" + I18n.t("msg.fichiers.renommes")), messages);
        assertEquals(Set.of("Show - 1x01 - Alpha.avi", "Show - 1x02 - Beta.mkv", "readme.txt", "notes.txt"), fileNames());
    }

    private Set<String> fileNames() throws Exception {
        // The stream is closed to release the directory handle.
        try (Stream<Path> files = Files.list(dir)) {
            return files.map(f -> f.getFileName().toString()).collect(Collectors.toSet());
        }
    }

    private List<String> items(int list) {
        // Reads the list rows as strings, in display order.
        return IntStream.range(0, lists.get(list).getModel().getSize())
                .mapToObj(i -> (String) lists.get(list).getModel().getElementAt(i)).toList();
    }

    @Test
    void exportSendsSelectedTitlesOrAllToRenameTab() throws Exception {
        JTabbedPane mainTabs = new JTabbedPane();
        EpisodesTabbedPane episodesTabs = new EpisodesTabbedPane();
        SwingUtilities.invokeAndWait(() -> {
            JPanel tab = EpisodesTabFactory.createEpisodeTab(null, List.of("S - 1x01 - A", "S - 1x02 - B", "S - 1x03 - C"));
            episodesTabs.addTab("S", tab);
            mainTabs.addTab("episodes", new JPanel());
            // The panel sits in a tab of mainTabs, so the export can select that tab.
            mainTabs.addTab("rename", panel);
            // Selecting rows 0 and 2 exports only titles A and C.
            Ui.find(tab, JList.class).get(0).setSelectedIndices(new int[] {0, 2});
            EpisodesExporter.exportSelectedEpisodes(episodesTabs, panel, mainTabs);
        });

        assertEquals(List.of("S - 1x01 - A", "S - 1x03 - C"), model.getEpisodes());
        assertSame(panel, mainTabs.getSelectedComponent());

        SwingUtilities.invokeAndWait(() -> {
            Ui.find((JPanel) episodesTabs.getSelectedComponent(), JList.class).get(0).clearSelection();
            EpisodesExporter.exportSelectedEpisodes(episodesTabs, panel, mainTabs);
        });
        // With nothing selected, all three titles are exported and appended after the two already
        // there, giving 5.
        assertEquals(5, model.getEpisodes().size());
    }
}
