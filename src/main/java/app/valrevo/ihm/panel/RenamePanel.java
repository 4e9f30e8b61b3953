/*
 * Builds a Swing panel that pairs files with episode titles row by row and renames files on disk
 * from those pairs. The caller's model holds the list of pairs, and two list models mirror its
 * file names and titles so that row i of each list is pair i. Every action edits the pairs and the
 * list models together to keep that alignment. Dropped files and pasted titles each fill the first
 * free row or append a new pair. Matching replaces all pairs with the matcher's result, renaming
 * calls the file service per complete pair, and cell renderers colour each row from the MatchState
 * of its side.
 */
package app.valrevo.ihm.panel;

import app.valrevo.ihm.custom.handler.ClipboardPasteHandler;
import app.valrevo.ihm.custom.handler.FileDropHandler;
import app.valrevo.ihm.model.FileEpisodeModel;
import app.valrevo.ihm.util.FontUtil;
import app.valrevo.ihm.util.I18n;
import app.valrevo.ihm.util.ThemeManager;
import app.valrevo.service.EpisodeMatcherService;
import app.valrevo.service.FileService;
import app.valrevo.service.dto.FileEpisodePair;
import app.valrevo.service.enums.MatchState;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * RenamePanel
 * -----------
 * Panel pour le renommage des fichiers, il utilise un systeme de couleur pour determiner l'etat des elements
 * Il affiche deux listes côte à côte :
 * - gauche : fichiers à renommer
 * - droite : episodes/labels à associer
 */
public class RenamePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	// Bean centralise
	private final FileEpisodeModel fileEpisodeModel;
	
	// Service pour gerer le nommage/liste
    private final FileService renameService = new FileService();

    // Modèles de liste Swing (affichage gauche/droite)
    private final DefaultListModel<String> fileListModel = new DefaultListModel<>();
    /**
     * Both list models hold display strings only; each entry must stay at the same index as its
     * pair, and free slots show as empty strings rather than being removed.
     */
    private final DefaultListModel<String> episodeListModel = new DefaultListModel<>();
    
    /**
     * Each JList is bound to its model here, so any set, add or clear on a model shows at once.
     */
    private final JList<String> fileList = new JList<>(fileListModel);
    private final JList<String> episodeList = new JList<>(episodeListModel);

    /**
     * Kept as fields because updateButtonsState enables or disables three of them after changes;
     * clearButton is never disabled.
     */
    private JButton clearButton;
    private JButton deleteUnmatchedButton;
    private JButton matchButton;
    private JButton renameButton;
    
    /**
     * Filled by updateThemeColors and read by the cell renderers each time a row is painted, so
     * they must be set before the lists are first shown.
     */
    private Color matchedColor;
    private Color missingColor;
    private Color movedColor;
    private Color neutralColor;
    private Color emptyColor;
    private Color selectedColor;
    private Color textColor;
    private Font configuredFont;
    
    /**
     * Keeps the caller's model and changes its pairs list in place; the index order of that list
     * is the row order of both lists. Layout is built first, then the handlers and colours, and
     * the model listeners last.
     */
    public RenamePanel(FileEpisodeModel fileEpisodeModel) {
    	this.fileEpisodeModel = fileEpisodeModel;
    	
    	// Chargement de la police configuree
        configuredFont = FontUtil.getConfiguredFont();
    	
        setLayout(new BorderLayout(10, 10));
        
        // applique une police par defaut a celle deja configure 
        FontUtil.applyConfigFont(fileList);
        FontUtil.applyConfigFont(episodeList);
        
        // Reglage de taille des element de liste
        fileList.setFixedCellHeight(30);
        // Both lists use the same fixed height, so with the same font row i of each list sits at
        // the same offset and paired rows line up side by side.
        episodeList.setFixedCellHeight(30);
        
    	// Colonnes gauche/droite avec scroll
        JScrollPane fileScroll = new JScrollPane(fileList);
        JScrollPane episodeScroll = new JScrollPane(episodeList);

        // -----------------------------
        // Bloc gauche header + scroll + boutons
        // -----------------------------
        JPanel leftTopBar = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        
        // The left header buttons act only on the file side of each pair; up and down pass -1 and
        // +1 as the row offset.
        JButton clearFilesBtn = new JButton("🔄");
        clearFilesBtn.setToolTipText(I18n.t("tip.btn.files.enlever"));
        clearFilesBtn.addActionListener(e -> clearListFiles());
        
        JButton moveFileUpBtn = new JButton("↑");
        moveFileUpBtn.setToolTipText(I18n.t("tip.btn.files.haut"));
        moveFileUpBtn.addActionListener(e -> moveSelectedItem(fileList, true, -1));
        
        JButton moveFileDownBtn = new JButton("↓");
        moveFileDownBtn.setToolTipText(I18n.t("tip.btn.files.bas"));
        moveFileDownBtn.addActionListener(e -> moveSelectedItem(fileList, true, 1));
        
        JButton deleteFileBtn = new JButton("✖");
        deleteFileBtn.setToolTipText(I18n.t("tip.btn.files.suppr"));
        deleteFileBtn.addActionListener(e -> deleteSelectedLine(fileList, true));

        JLabel leftTitle = new JLabel(I18n.t("panel.rename.files"));
        
        // Titles keep the configured font and style at two points larger than the list text.
        leftTitle.setFont(configuredFont.deriveFont(configuredFont.getStyle(), configuredFont.getSize() + 2));
        
        leftTitle.setHorizontalAlignment(SwingConstants.CENTER);

        leftTopBar.add(clearFilesBtn);
        leftTopBar.add(deleteFileBtn);
        leftTopBar.add(moveFileUpBtn);
        leftTopBar.add(moveFileDownBtn);
        leftTopBar.setOpaque(false);

        JPanel leftHeader = new JPanel(new BorderLayout());
        // Header border and background come from the theme once, here; unlike the list colours
        // they are not recomputed by refresh.
        leftHeader.setBorder(new LineBorder(ThemeManager.isDark() ? Color.DARK_GRAY : Color.LIGHT_GRAY, 1, true));
        leftHeader.setBackground(ThemeManager.isDark() ? new Color(50,50,50) : new Color(240,240,240));
        leftHeader.add(leftTitle, BorderLayout.NORTH);
        leftHeader.add(leftTopBar, BorderLayout.CENTER);

        JPanel leftPanel = new JPanel(new BorderLayout());
        leftPanel.add(leftHeader, BorderLayout.NORTH);
        leftPanel.add(fileScroll, BorderLayout.CENTER);

        // -----------------------------
        // Bloc droit header + scroll + boutons
        // -----------------------------
        JPanel rightTopBar = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        
        // Same controls as the left column but with isFileList false, so they touch only the
        // titles.
        JButton clearEpisodesBtn = new JButton("🔄");
        clearEpisodesBtn.setToolTipText(I18n.t("tip.btn.episodes.enlever"));
        clearEpisodesBtn.addActionListener(e -> clearListEpisodes());
        
        JButton moveEpisodeUpBtn = new JButton("↑");
        moveEpisodeUpBtn.setToolTipText(I18n.t("tip.btn.episodes.haut"));
        moveEpisodeUpBtn.addActionListener(e -> moveSelectedItem(episodeList, false, -1));
        
        JButton moveEpisodeDownBtn = new JButton("↓");
        moveEpisodeDownBtn.setToolTipText(I18n.t("tip.btn.episodes.bas"));
        moveEpisodeDownBtn.addActionListener(e -> moveSelectedItem(episodeList, false, 1));
        
        JButton deleteEpisodeBtn = new JButton("✖");
        deleteEpisodeBtn.setToolTipText(I18n.t("tip.btn.episodes.suppr"));
        deleteEpisodeBtn.addActionListener(e -> deleteSelectedLine(episodeList, false));

        JLabel rightTitle = new JLabel(I18n.t("panel.rename.episodes"));
        
        rightTitle.setFont(configuredFont.deriveFont(configuredFont.getStyle(), configuredFont.getSize() + 2));
        
        rightTitle.setHorizontalAlignment(SwingConstants.CENTER);
        
        rightTopBar.add(clearEpisodesBtn);
        rightTopBar.add(deleteEpisodeBtn);
        rightTopBar.add(moveEpisodeUpBtn);
        rightTopBar.add(moveEpisodeDownBtn);
        rightTopBar.setOpaque(false);

        JPanel rightHeader = new JPanel(new BorderLayout());
        rightHeader.setBorder(new LineBorder(ThemeManager.isDark() ? Color.DARK_GRAY : Color.LIGHT_GRAY, 1, true));
        rightHeader.setBackground(ThemeManager.isDark() ? new Color(50,50,50) : new Color(240,240,240));
        rightHeader.add(rightTitle, BorderLayout.NORTH);
        rightHeader.add(rightTopBar, BorderLayout.CENTER);

        JPanel rightPanel = new JPanel(new BorderLayout());
        rightPanel.add(rightHeader, BorderLayout.NORTH);
        rightPanel.add(episodeScroll, BorderLayout.CENTER);

        // -----------------------------
        // Bouton central vertical
        // -----------------------------
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
        
        clearButton = new JButton(I18n.t("btn.enlever"));
        matchButton = new JButton(I18n.t("btn.match"));
        renameButton = new JButton(I18n.t("btn.renommer"));
        deleteUnmatchedButton = new JButton(I18n.t("btn.supp.nonmatch"));
        

        clearButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        matchButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        renameButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        deleteUnmatchedButton.setAlignmentX(Component.CENTER_ALIGNMENT);

        // The central actions work on whole pairs rather than on one side.
        clearButton.addActionListener(e -> clearLists());
        matchButton.addActionListener(e -> matchEpisodes());
        renameButton.addActionListener(e -> renameFiles());
        deleteUnmatchedButton.addActionListener(e -> deleteUnmatched());

        // Glue above and below centres the four buttons vertically, with 10-pixel struts between
        // them.
        buttonPanel.add(Box.createVerticalGlue());
        buttonPanel.add(clearButton);
        buttonPanel.add(Box.createVerticalStrut(10));
        buttonPanel.add(matchButton);
        buttonPanel.add(Box.createVerticalStrut(10));
        buttonPanel.add(deleteUnmatchedButton);
        buttonPanel.add(Box.createVerticalStrut(10));
        buttonPanel.add(renameButton);
        buttonPanel.add(Box.createVerticalGlue());

        // -----------------------------
        // Composition layout final
        // -----------------------------
        JSplitPane leftSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, buttonPanel);
        // A resize weight of 0.818 gives the file column 81.8% of any extra width and the button
        // column the rest.
        leftSplit.setResizeWeight(0.818);
        leftSplit.setOneTouchExpandable(true);

        JSplitPane mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftSplit, rightPanel);
        // The outer split then gives 55% of extra width to the files-and-buttons block and 45% to
        // the title column.
        mainSplit.setResizeWeight(0.55);
        mainSplit.setOneTouchExpandable(true);

        add(mainSplit, BorderLayout.CENTER);
        
        // Handlers drag/paste endpoints
        new FileDropHandler(fileList, this::addFiles);
        // The handlers are not stored; each is given its list and a callback, so dropped files
        // reach addFiles and pasted text reaches addEpisodes.
        new ClipboardPasteHandler(episodeList, this::addEpisodes);

        // Colours are computed before the renderers are installed so the first paint has a value
        // for every state; the font is reloaded for both lists in between.
        updateThemeColors();
        applyUtilisateurConfig();
        applyMatchHighlighting();
        
        // Listeners pour mise à jour bouton/couleur
        fileListModel.addListDataListener(new ListDataListener() {
            // These listeners are registered after the initial setup, and each insert, removal or
            // set on either model reruns refresh, so the methods below that also call the
            // highlighting and button updates end up running that work once more per model event.
            public void intervalAdded(ListDataEvent e) { refresh(); }
            public void intervalRemoved(ListDataEvent e) { refresh(); }
            public void contentsChanged(ListDataEvent e) { refresh(); }
        });

        episodeListModel.addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) { refresh(); }
            public void intervalRemoved(ListDataEvent e) { refresh(); }
            public void contentsChanged(ListDataEvent e) { refresh(); }
        });
    }
    
    // Applique la police sauvegardee uniquement aux listes du RenamePanel
    private void applyUtilisateurConfig() {
        // Reecharge la police configuree et l'applique (sans toucher aux autres composants)
        configuredFont = FontUtil.getConfiguredFont();
        // Reads the configured font again, so a font changed since construction is picked up; only
        // the two lists are changed.
        fileList.setFont(configuredFont);
        episodeList.setFont(configuredFont);
    }

    // ---------- Ajouts / suppressions ----------
    public void addEpisode(String episode) {
        // Null or blank titles are ignored, so no empty row is created for them.
        if (episode == null || episode.isBlank()) return;

        // Example: with pairs [fileA/"Ep1", fileB/""], freeRow(false) returns 1 because that title
        // is blank, and the new title goes next to fileB. If every title were set, an empty pair
        // would be appended and its index returned.
        int row = freeRow(false); // première ligne sans titre, ou nouvelle paire sans fichier
        fileEpisodeModel.getPairs().get(row).setEpisode(episode);
        fileEpisodeModel.getPairs().get(row).setEpisodeState(MatchState.NEUTRAL);
        // set replaces the placeholder at the row that freeRow found or appended, which keeps both
        // list models at the pairs' length.
        episodeListModel.set(row, episode);

        applyMatchHighlighting();
        updateButtonsState();
    }
    
    private void addEpisodes(List<String> episodes) {
        for (String ep : episodes) {
            // Blank entries are skipped here as well as inside addEpisode.
            if (ep == null || ep.isBlank()) continue;
            addEpisode(ep);
        }
        applyMatchHighlighting();
        updateButtonsState();
    }

    private void addFiles(List<File> files) {
        for (File f : files) {
            if (f == null) continue;
            // Each file takes the first row with no file, so dropping two files onto [null/"Ep1",
            // fileX/"Ep2", null/"Ep3"] fills rows 0 and 2 and appends nothing.
            int row = freeRow(true); // première ligne sans fichier, ou nouvelle paire sans épisode
            fileEpisodeModel.getPairs().get(row).setFile(f);
            fileEpisodeModel.getPairs().get(row).setFileState(MatchState.NEUTRAL);
            // Only the name is shown; the full File stays in the pair for renaming.
            fileListModel.set(row, f.getName());
        }
        applyMatchHighlighting();
        updateButtonsState();
    }

    /**
     * Index de la première paire sans fichier (ou sans titre) : la ligne i des deux listes est la paire i.
     * S'il n'y en a pas, ajoute une paire vide et une ligne "" dans chaque liste.
     */
    private int freeRow(boolean isFileList) {
        // On the file side a row is free when its file is null; on the title side when the title
        // is null or blank, since clearing writes "" rather than null. The conditional operator
        // binds looser than ||, so the blank check belongs only to the title branch.
        List<FileEpisodePair> pairs = fileEpisodeModel.getPairs();
        for (int i = 0; i < pairs.size(); i++) {
            FileEpisodePair p = pairs.get(i);
            if (isFileList ? p.getFile() == null : p.getEpisode() == null || p.getEpisode().isBlank()) return i;
        }
        // Appending to the pairs and to both list models together keeps all three the same length,
        // so the returned index is valid in each.
        pairs.add(new FileEpisodePair(null, null));
        fileListModel.addElement("");
        episodeListModel.addElement("");
        return pairs.size() - 1;
    }

    private void clearLists() {
    	// Empties both list models and the caller's pairs; the clear button lands here, and
    	// renameFiles uses it to start over before putting failures back.
    	fileListModel.clear();
        episodeListModel.clear();
        fileEpisodeModel.getPairs().clear();
    	applyMatchHighlighting();
        updateButtonsState();
    }

    private void clearListFiles() {
        // Keeps every row and its title; only the file is dropped and the side marked EMPTY, so
        // row count and pairing are unchanged.
        for (int i = 0; i < fileEpisodeModel.getPairs().size(); i++) {
            FileEpisodePair p = fileEpisodeModel.getPairs().get(i);
            p.setFile(null);
            p.setFileState(MatchState.EMPTY);
            fileListModel.set(i, "");
        }
        applyMatchHighlighting();
        updateButtonsState();
    }

    private void clearListEpisodes() {
        for (int i = 0; i < fileEpisodeModel.getPairs().size(); i++) {
            FileEpisodePair p = fileEpisodeModel.getPairs().get(i);
            // The title is set to "" rather than null, which freeRow still treats as free and the
            // renderer shows as an empty cell.
            p.setEpisode("");
            p.setEpisodeState(MatchState.EMPTY);
            episodeListModel.set(i, "");
        }
        applyMatchHighlighting();
        updateButtonsState();
    }

    // ---------- Actions principales ----------
    private void matchEpisodes() {
        // With no pairs the matcher is not run and an information dialog is shown instead.
        if (fileEpisodeModel.getPairs().isEmpty()) {
        	JOptionPane.showMessageDialog(this, I18n.t("msg.zero.match"), I18n.t("titre.info"), JOptionPane.INFORMATION_MESSAGE);
        
            return;
        }

        // Extraire listes fichier/episode dans l'ordre actuel (affichage gauche/droite)
    	List<File> files = new ArrayList<>();
        List<String> episodes = new ArrayList<>();
        // Builds two parallel lists of equal length from the pairs, keeping nulls, so index i in
        // both still refers to the same row.
        for (FileEpisodePair p : fileEpisodeModel.getPairs()) {
            files.add(p.getFile());
            episodes.add(p.getEpisode());
        }

        // 🔍 DEBUG AVANT MATCHING
        System.out.println("=== MATCHING START ===");
        // Rows are printed to standard output before and after matching; this has no effect on the
        // result.
        for (int i = 0; i < files.size(); i++) {
            String fName = (files.get(i) != null) ? files.get(i).getName() : "(null)";
            String ep = (episodes.get(i) != null) ? episodes.get(i) : "(null)";
            System.out.printf("Before match [%02d] File: %-40s | Episode: %s%n", i, fName, ep);
        }

        // Appliquer l’algorithme de matching
        EpisodeMatcherService matcher = new EpisodeMatcherService();
        // The result may hold a different number of pairs than the input, and carries its own file
        // and title states that the renderers then use.
        List<FileEpisodePair> matched = matcher.matchFilesToEpisodes(files, episodes);

        // 🔍 DEBUG APRÈS MATCHING
        System.out.println("=== MATCHING RESULT ===");
        for (int i = 0; i < matched.size(); i++) {
            FileEpisodePair p = matched.get(i);
            String fName = (p.getFile() != null) ? p.getFile().getName() : "(null)";
            String ep = (p.getEpisode() != null) ? p.getEpisode() : "(null)";
            System.out.printf("[%02d] File: %-40s | Episode: %-40s | FileState: %-8s | EpState: %-8s%n",
                    i, fName, ep, p.getFileState(), p.getEpisodeState());
        }

        
        // Remplacer le contenu du modèle par les paires résultantes (n'importe quelle longueur)
        fileEpisodeModel.getPairs().clear();
        // The list is refilled in place rather than replaced, so the caller holding the same pairs
        // list sees the new content.
        fileEpisodeModel.getPairs().addAll(matched);

        // Rebuild des modèles Swing à partir des paires (l'affichage doit refléter matched)
        fileListModel.clear();
        // Rebuilt from scratch because the row count may have changed; null files and titles
        // become empty strings.
        episodeListModel.clear();
        for (FileEpisodePair p : matched) {
            fileListModel.addElement(p.getFile() != null ? p.getFile().getName() : "");
            episodeListModel.addElement(p.getEpisode() != null ? p.getEpisode() : "");
        }

        // Mise à jour visuelle
        applyMatchHighlighting();   // applique la colorisation selon l'etat
        updateButtonsState();       // met à jour l'etat des boutons
        
        System.out.println("=== MATCHING END ===");
    }

    /**
     * Renomme réellement les fichiers disque selon les paires (uniquement paires complètes).
     */
    private void renameFiles() {
        // Only pairs with both a file and a non-blank title are renamed; the others are skipped
        // without a message.
        int success = 0;
        List<FileEpisodePair> failed = new ArrayList<>();
        StringBuilder errors = new StringBuilder();
        for (FileEpisodePair p : fileEpisodeModel.getPairs()) {
            if (p.getFile() == null || p.getEpisode() == null || p.getEpisode().isBlank()) continue;
            try {
                // The single FileService instance does every rename. On success the pair takes the
                // returned File and both sides become MATCHED; any exception is caught per pair so
                // the loop carries on.
                File renamed = renameService.rename(p.getFile(), p.getEpisode());
                // met à jour l’objet réel
                p.setFile(renamed);
                p.setFileState(MatchState.MATCHED);
                p.setEpisodeState(MatchState.MATCHED);
                success++;
            } catch (Exception ex) {
                ex.printStackTrace();
                failed.add(p);
                errors.append("\n").append(I18n.t("label.erreur")).append(ex.getMessage());
            }
        }
        // Example: three renames succeed and one throws, so the dialog shows "3" and the
        // translated text, then one line with the error label and the exception message, as an
        // error dialog.
        JOptionPane.showMessageDialog(this, success + I18n.t("msg.fichiers.renommes") + errors, I18n.t("titre.renommage"),
                failed.isEmpty() ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE);
        // Every row is cleared here, including successful and skipped incomplete pairs; only the
        // failed pairs are put back below, in their original order and with their states
        // unchanged.
        clearLists();
        // Les paires en échec restent dans les listes, pour être corrigées puis renommées à nouveau
        for (FileEpisodePair p : failed) {
            fileEpisodeModel.getPairs().add(p);
            // A failed pair always has a file and a non-blank title, since the loop only tried
            // complete pairs, so getName and the title are non-null here.
            fileListModel.addElement(p.getFile().getName());
            episodeListModel.addElement(p.getEpisode());
        }
    }

    private void deleteUnmatched() {
        // Removes a pair when either side is MISSING; this panel never sets MISSING itself, so
        // such states come from the matcher result.
        fileEpisodeModel.getPairs().removeIf(pair ->
                pair.getFileState() == MatchState.MISSING ||
                pair.getEpisodeState() == MatchState.MISSING
        );
        // Both list models are rebuilt from the remaining pairs because removal can take rows from
        // anywhere.
        fileListModel.clear();
        episodeListModel.clear();
        for (FileEpisodePair p : fileEpisodeModel.getPairs()) {
            fileListModel.addElement(p.getFile() != null ? p.getFile().getName() : "");
            episodeListModel.addElement(p.getEpisode() != null ? p.getEpisode() : "");
        }
        applyMatchHighlighting();
        updateButtonsState();
    }

    // ---------- Couleurs/états & ergonomie ----------
    private void applyMatchHighlighting() {
        // New renderers are installed on every call. Each cell is a fresh opaque JLabel with a
        // grey border, the list's font and the theme text colour.
        fileList.setCellRenderer((list, value, index, isSelected, cellHasFocus) -> {
            JLabel label = new JLabel(value);
            label.setOpaque(true);
            label.setBorder(new LineBorder(Color.GRAY, 1)); // bord visible
            label.setHorizontalAlignment(SwingConstants.LEFT); // alignement à gauche
            label.setFont(list.getFont());
            label.setForeground(textColor);
            
            // The list model and the pairs can briefly differ in length while a rebuild fires
            // events, so a row with no pair keeps the label's default background instead of
            // failing the lookup.
            if (index < fileEpisodeModel.getPairs().size()) {
                MatchState state = fileEpisodeModel.getPairs().get(index).getFileState();
                // A selected row always shows selectedColor, which hides its state colour until it
                // is deselected.
                if (!isSelected) {
                    label.setBackground(getColorForState(state));
                } else {
                    label.setBackground(selectedColor);
                }
            }
            return label;
        });

        episodeList.setCellRenderer((list, value, index, isSelected, cellHasFocus) -> {
            JLabel label = new JLabel(value);
            label.setOpaque(true);
            label.setBorder(new LineBorder(Color.GRAY, 1)); // bord visible
            label.setHorizontalAlignment(SwingConstants.LEFT); // alignement à gauche
            label.setFont(list.getFont());
            label.setForeground(textColor);
            
            if (index < fileEpisodeModel.getPairs().size()) {
                // Same as the file renderer, but the colour comes from the title side of the pair.
                MatchState state = fileEpisodeModel.getPairs().get(index).getEpisodeState();
                if (!isSelected) {
                    label.setBackground(getColorForState(state));
                } else {
                    label.setBackground(selectedColor);
                }
            }
            return label;
        });
    }
    
    private Color getColorForState(MatchState state) {
        // A switch on a null MatchState throws NullPointerException, so every pair that is painted
        // needs non-null states on both sides.
        return switch (state) {
            case MATCHED -> matchedColor;
            case MISSING -> missingColor;
            case MOVED -> movedColor;
            case EMPTY -> emptyColor;
            case NEUTRAL -> neutralColor;
        };
    }

    private void updateButtonsState() {
        // Match, delete-unmatched and rename are enabled only while at least one pair exists.
        boolean hasPairs = !fileEpisodeModel.getPairs().isEmpty();
        matchButton.setEnabled(hasPairs);
        renameButton.setEnabled(hasPairs);
        deleteUnmatchedButton.setEnabled(hasPairs);
    }

    // ---------- Suppression de la selection ----------
    private void deleteSelectedLine(JList<String> list, boolean isFileList) {
    	int index = list.getSelectedIndex();
        // The index is checked against the pairs rather than the list model, since the pair is
        // what gets edited.
        if (index < 0 || index >= fileEpisodeModel.getPairs().size()) return;

        // Même logique de suppression que le bouton clearList
        FileEpisodePair p = fileEpisodeModel.getPairs().get(index);
        // Only one side of the row is cleared and the row is kept, so the other list does not
        // shift.
        if (isFileList) {
            p.setFile(null);
            p.setFileState(MatchState.EMPTY);
            fileListModel.set(index, "");
        } else {
            p.setEpisode("");
            p.setEpisodeState(MatchState.EMPTY);
            episodeListModel.set(index, "");
        }

        applyMatchHighlighting();
        updateButtonsState();
    }
    
    private void refresh() {
    	// Colours are recomputed on each model change, so a theme switch shows up at the next list
    	// edit.
    	updateThemeColors();  // rafraîchit les couleurs selon le thème
        updateButtonsState(); // rafraîchit l’état des boutons
        applyMatchHighlighting(); // rafraîchit la colorisation des listes
    }

    // ---------- Déplacement de la selection ----------
    /**
     * Déplace un élément sélectionné dans une liste (fichier ou épisode)
     * @param list la JList concernée (fileList ou episodeList)
     * @param isFileList true pour la liste de fichiers, false pour les épisodes
     * @param direction -1 = monter, +1 = descendre
     */
    private void moveSelectedItem(JList<String> list, boolean isFileList, int direction) {
        int index = list.getSelectedIndex();
        // No selection, or a move past either end, does nothing.
        if (index < 0) return; // rien sélectionné

        int newIndex = index + direction;
        if (newIndex < 0 || newIndex >= fileEpisodeModel.getPairs().size()) return; // limite

        // Récupérer paires
        List<FileEpisodePair> pairs = fileEpisodeModel.getPairs();
        // Example: moving the title at row 2 up gives newIndex 1, so the titles of rows 1 and 2
        // are swapped while their files stay in place.
        FileEpisodePair first = pairs.get(index);
        FileEpisodePair second = pairs.get(newIndex);
        if (first == null || second == null) return;

        // Échange dans le bean
        if (isFileList) {
            File f1 = first.getFile();
            File f2 = second.getFile();

            first.setFile(f2);
            second.setFile(f1);

            // Mettre à jour l’état
            first.setFileState(MatchState.MOVED);
            // Both sides of both rows become MOVED, so the two rows are highlighted as moved
            // whichever column was reordered.
            second.setFileState(MatchState.MOVED);
            first.setEpisodeState(MatchState.MOVED);
            second.setEpisodeState(MatchState.MOVED);
        } else {
            String e1 = first.getEpisode();
            String e2 = second.getEpisode();

            first.setEpisode(e2);
            second.setEpisode(e1);

            first.setEpisodeState(MatchState.MOVED);
            second.setEpisodeState(MatchState.MOVED);
            first.setFileState(MatchState.MOVED);
            second.setFileState(MatchState.MOVED);
        }

        // Mise à jour modèles Swing
        fileListModel.set(index, first.getFile() != null ? first.getFile().getName() : "");
        // All four cells of the two rows are rewritten from the pairs after the swap.
        fileListModel.set(newIndex, second.getFile() != null ? second.getFile().getName() : "");
        episodeListModel.set(index, first.getEpisode() != null ? first.getEpisode() : "");
        episodeListModel.set(newIndex, second.getEpisode() != null ? second.getEpisode() : "");

        // Sélection déplacée
        list.setSelectedIndex(newIndex);
        // The selection follows the moved item, so repeated clicks keep moving the same entry.
        list.ensureIndexIsVisible(newIndex);

        // Colorisation
        applyMatchHighlighting();
        updateButtonsState();
    }
    
    private void updateThemeColors() {
        // base is both the list background and the NEUTRAL colour, so neutral rows blend into the
        // list; in the dark theme EMPTY is a darker shade of it.
        Color base = ThemeManager.LIGHT_BG(); // couleur de fond globale du thème

        // Colorisation par état selon thème
        matchedColor = ThemeManager.isDark() ? new Color(60, 100,60) : new Color(200, 255, 200);   // pastel vert
        missingColor = ThemeManager.isDark() ? new Color(120, 60, 60) : new Color(255, 200, 200);   // pastel rouge
        movedColor   = ThemeManager.isDark() ? new Color(120, 120, 50) : new Color(255, 255, 180);  // jaune doux
        neutralColor = base; // couleur neutre du thème
        emptyColor   = ThemeManager.isDark() ? base.darker() : Color.LIGHT_GRAY; // fond doux
        selectedColor = ThemeManager.isDark() ? new Color(70, 100, 160) : new Color(150, 200, 255); // sélection douce
        textColor     = ThemeManager.isDark() ? Color.WHITE : Color.BLACK; // texte visible

        // Applique couleur de fond aux listes pour que le thème soit global dans le panel
        fileList.setBackground(base);
        // These list-wide colours show only where a renderer leaves a cell's background unset; the
        // renderers set each row's own colour.
        episodeList.setBackground(base);

        // Applique couleur de texte pour lisibilité
        fileList.setForeground(textColor);
        episodeList.setForeground(textColor);
    }

}
