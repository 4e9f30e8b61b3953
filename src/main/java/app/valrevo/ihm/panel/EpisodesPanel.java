package app.valrevo.ihm.panel;

import app.valrevo.conf.UtilisateurConfig;
import app.valrevo.ihm.custom.CustomComboBox;
import app.valrevo.ihm.dialog.KitsuSelectionDialog;
import app.valrevo.ihm.dialog.TmdbSelectionDialog;
import app.valrevo.ihm.dialog.TvdbSelectionDialog;
import app.valrevo.ihm.episodes.EpisodesExporter;
import app.valrevo.ihm.episodes.EpisodesLoader;
import app.valrevo.ihm.episodes.EpisodesTabFactory;
import app.valrevo.ihm.episodes.EpisodesTabbedPane;
import app.valrevo.ihm.model.FileEpisodeModel;
import app.valrevo.ihm.util.I18n;
import app.valrevo.ihm.util.ThemeManager;
import app.valrevo.service.KitsudbService;
import app.valrevo.service.TmdbService;
import app.valrevo.service.TvdbService;
import app.valrevo.service.connector.RestKitsudbConnector;
import app.valrevo.service.connector.RestTmdbConnector;
import app.valrevo.service.connector.RestTvdbConnector;
import app.valrevo.service.dto.kitsu.KitsuAnimeFound;
import app.valrevo.service.dto.tmdb.response.tv.search.SearchTvResponseDTO;
import app.valrevo.service.dto.tmdb.response.tv.search.TvResultDTO;
import app.valrevo.service.dto.tvdb.TvdbLanguage;
import app.valrevo.service.dto.tvdb.TvdbSearchFound;
import app.valrevo.service.dto.tvdb.TvdbSeasonType;
import app.valrevo.service.enums.FormatTitleSeasonEnum;
import app.valrevo.service.enums.KitsuLanguageEnum;
import app.valrevo.service.enums.SeasonEnum;
import app.valrevo.service.enums.SourceEnum;
import app.valrevo.service.enums.TmdbLanguageEnum;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel principal permettant la recherche et l'affichage
 * des épisodes d'une série via différentes sources :
 * 
 * <ul>
 *     <li>TMDB (The Movie Database)</li>
 *     <li>TVDB (TheTVDB)</li>
 *     <li>KITSU (service spécifique anime)</li>
 * </ul>
 * 
 * <p>
 * Fonctionnalités principales :
 * <ul>
 *     <li>Recherche de série (avec sélection multiple ou simple)</li>
 *     <li>Chargement asynchrone des épisodes</li>
 *     <li>Affichage par saison via onglets</li>
 *     <li>Gestion dynamique de l'interface selon la source choisie</li>
 * </ul>
 * 
 * Le panel est composé :
 * - d'une barre supérieure (input + filtres)
 * - d'un panneau central (onglets de saisons)
 * 
 * Cette classe orchestre les interactions UI et délègue
 * la logique métier aux services existants.
 */
public class EpisodesPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    // =========================================================================
    // COMPOSANTS UI
    // =========================================================================

    /** Champ de saisie du titre de la série **/
    private JTextField seriesInput;

    /** Sélecteur de source (TMDB / TVDB / KITSU) **/
    private JComboBox<SourceEnum> sourceCombo;

    /** Sélecteur de saison (affiché selon la source) **/
    private JComboBox<SeasonEnum> seasonCombo;

    /** Sélecteur du type d'ordre TVDB **/
    private JComboBox<TvdbSeasonType> tvdbSeasonTypeCombo;

    /** Sélecteur de langue spécifique KITSU **/
    private JComboBox<KitsuLanguageEnum> kitsuLanguageCombo;

    /** Sélecteur de langue spécifique TMDB **/
    private JComboBox<TmdbLanguageEnum> tmdbLanguageCombo;

    /** Sélecteur de langue spécifique TVDB **/
    private JComboBox<TvdbLanguage> tvdbLanguageCombo;

    /** Bouton de recherche **/
    private JButton findButton = new JButton(I18n.t("btn.rechercher"));
    
    /**
	 * Bouton d'export des épisodes de la série affiché dans l'onglet sélectionné.
	 */
	private JButton exportButton = new JButton(I18n.t("btn.exporter"));

    /** Zone d'affichage des résultats (par onglets de saisons) **/
    private EpisodesTabbedPane episodesTabs = new EpisodesTabbedPane();

    /** Panel supérieur contenant les contrôles **/
    private JPanel topPanel = new JPanel();

    // Labels UI
    private JLabel sourceLabel = new JLabel(I18n.t("label.source"));
    private JLabel inputLabel = new JLabel(I18n.t("label.titre"));
    private JLabel seasonLabel = new JLabel(I18n.t("label.saison"));
    private JLabel langueLabel = new JLabel(I18n.t("label.langue"));
    private JLabel seasonTypeLabel = new JLabel(I18n.t("label.order"));

    // =========================================================================
    // SERVICES
    // =========================================================================

    private final TvdbService tvdbService;
    private final TmdbService tmdbService;
    private final KitsudbService kitsuService;

    /** Service de chargement et d'affichage des épisodes **/
    private final EpisodesLoader episodesLoader;
    
	private final JTabbedPane mainTabs;
	
	private final RenamePanel renamePanel;

    /**
     * Construit le panel principal des épisodes.
     * 
     * @param connectorTmdb connecteur TMDB
     * @param connectorKitsu connecteur KITSU
     * @param restTvdbConnector connecteur TVDB
     */
    public EpisodesPanel(RestTmdbConnector connectorTmdb,
                         RestKitsudbConnector connectorKitsu,
                         RestTvdbConnector restTvdbConnector, JTabbedPane mainTabs, 
                         RenamePanel renamePanel, FileEpisodeModel model) {

        // Initialisation des services
        this.tvdbService = new TvdbService(restTvdbConnector);
        this.tmdbService = new TmdbService(connectorTmdb);
        this.kitsuService = new KitsudbService(connectorKitsu);
        
        this.renamePanel = renamePanel;
        this.mainTabs = mainTabs;
        
        this.episodesLoader = new EpisodesLoader(
                tvdbService,
                tmdbService,
                kitsuService,
                episodesTabs,
                this
        );

        setLayout(new BorderLayout(10, 10));

        initTopPanel();
        
        // Export is enabled only while a season tab is selected, so it turns off again when the
        // last tab is closed.
        episodesTabs.addChangeListener(e -> {
            exportButton.setEnabled(episodesTabs.getSelectedComponent() != null);
        });
        
        add(topPanel, BorderLayout.NORTH);
        add(episodesTabs, BorderLayout.CENTER);

        // This must run after initTopPanel and after topPanel has been added, because it inserts
        // controls at fixed indices that assume all six base components are already present.
        updateSourceUI();
    }

    // =========================================================================
    // INITIALISATION UI
    // =========================================================================

    /**
     * Initialise le panneau supérieur :
     * - champ texte
     * - sélecteurs
     * - bouton recherche
     */
    private void initTopPanel() {

        // Champ de saisie
        seriesInput = new JTextField();
        seriesInput.setPreferredSize(new Dimension(200, 25));

        // Active/désactive bouton selon contenu
        seriesInput.getDocument().addDocumentListener(new DocumentListener() {
            private void updateButton() {
                // Mirrors updateFindButtonState. Keeping the button disabled for blank or
                // whitespace-only input also makes the Enter shortcut do nothing, because doClick
                // on a disabled button fires no action.
                findButton.setEnabled(!seriesInput.getText().trim().isEmpty());
            }
            public void insertUpdate(DocumentEvent e) { updateButton(); }
            public void removeUpdate(DocumentEvent e) { updateButton(); }
            public void changedUpdate(DocumentEvent e) { updateButton(); }
        });

        // Déclenche recherche avec Enter
        seriesInput.addActionListener(e -> findButton.doClick());

        // Initialisation des comboboxes
        seasonCombo = new CustomComboBox<>(SeasonEnum.values(), SeasonEnum::getLibel);
        tvdbSeasonTypeCombo = new CustomComboBox<>(tvdbService.getSeasonsTypes(), TvdbSeasonType::toString);
        tmdbLanguageCombo = new CustomComboBox<>(TmdbLanguageEnum.values(), TmdbLanguageEnum::getLibel);
        kitsuLanguageCombo = new CustomComboBox<>(KitsuLanguageEnum.values(), KitsuLanguageEnum::getLibel);
        tvdbLanguageCombo = new CustomComboBox<>(tvdbService.getLanguages(), TvdbLanguage::getNativeName);

        // Source par défaut
        SourceEnum defaultSource = SourceEnum.valueOf(UtilisateurConfig.sourceEnum);

        sourceCombo = new CustomComboBox<>(SourceEnum.values(), Enum::name);
        // The selection is set before the action listener is attached, so it does not trigger
        // updateSourceUI. The constructor makes that call once the panel is built. The valueOf
        // call above throws if the configured source is not the name of a SourceEnum constant, and
        // that failure escapes the constructor.
        sourceCombo.setSelectedItem(defaultSource);
        sourceCombo.addActionListener(e -> updateSourceUI());

        // Bouton recherche
        findButton.setEnabled(false);
        // Searches run on the event thread. Only the episode loading after a series is chosen goes
        // through the asynchronous loader.
        findButton.addActionListener(this::onFindClicked);
        
        // Bouton exporter
        exportButton.setEnabled(false);
        exportButton.addActionListener(this::onExportClicked);

        // Ajout dans le panel
        topPanel.add(sourceLabel);
        topPanel.add(sourceCombo);
        
        topPanel.add(inputLabel);
        topPanel.add(seriesInput);
        topPanel.add(findButton);
        
        topPanel.add(exportButton);
    }

    // =========================================================================
    // CRÉATION D'ONGLET
    // =========================================================================

    /**
     * Crée l'onglet contenant une liste d'épisodes.
     */
    public JPanel createEpisodeTab(List<String> episodes) {
        // The panel itself is passed so the factory can call back into it.
        return EpisodesTabFactory.createEpisodeTab(this, episodes);
    }

    /**
     * Crée l'entête associée à un onglet.
     * 
     * @param title nom de la saison
     * @param contentPanel panel associé
     * @return panel header
     */
    public JPanel createTabHeader(String title, JPanel contentPanel) {
        return EpisodesTabFactory.createTabHeader(episodesTabs, title, contentPanel);
    }

    /**
     * Vide le champ de saisie du titre.
     */
    public void clearInput() {
        seriesInput.setText("");
    }

    /**
     * Active ou désactive le bouton "Rechercher"
     * selon si le champ de saisie est vide ou non.
     */
    public void updateFindButtonState() {
        findButton.setEnabled(!seriesInput.getText().trim().isEmpty());
    }
    
    private void onExportClicked(ActionEvent e) {
	    // The export goes to the rename panel and may switch the main tabs, which is why both are
	    // kept as fields.
	    EpisodesExporter.exportSelectedEpisodes(episodesTabs, renamePanel, mainTabs);
	}

    // =========================================================================
    // ACTION
    // =========================================================================

    /**
     * Gère le clic sur le bouton de recherche.
     * - détecte la source sélectionnée
     * - déclenche la bonne méthode de recherche
     * 
     * Gère les cas :
     * - aucun résultat
     * - un seul résultat
     * - plusieurs résultats (popup de sélection)
     */
    private void onFindClicked(ActionEvent e) {

    	SourceEnum source = (SourceEnum) sourceCombo.getSelectedItem();
        String title = seriesInput.getText().trim();

        // Any failure from the source search, and from the enum parsing inside the handlers, is
        // reported here as the error label followed by the exception message.
        try {

            switch (source) {
                case TMDB -> handleTmdbSearch(title);
                case KITSU -> handleKitsuSearch(title);
                case TVDB -> handleTvdbSearch(title);
                default -> { }
            }

        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, I18n.t("label.erreur") + ex.getMessage());
        }
    }

    // =========================================================================
    // RECHERCHE ANIME
    // =========================================================================

    // À VOIR
    private Object handleAnimedbSearch(String title) {
    	
    	return null;
    }

    // =========================================================================
    // RECHERCHE TMDB
    // =========================================================================

    private void handleTmdbSearch(String title) throws Exception {

        TmdbLanguageEnum language = (TmdbLanguageEnum) tmdbLanguageCombo.getSelectedItem();
        // The title format is read from the configuration on every search, so changing the setting
        // takes effect without rebuilding the panel. An unknown name throws and lands in the
        // caller's error dialog.
        FormatTitleSeasonEnum formatTitle = FormatTitleSeasonEnum.valueOf(UtilisateurConfig.formatSerieEnum);
        SeasonEnum season = (SeasonEnum) seasonCombo.getSelectedItem();

        SearchTvResponseDTO searchResult = tmdbService.searchTv(language, title);

        // The branch decision uses the total reported by the TMDB response, while the series
        // loaded is always the first element of the returned results list.
        if (searchResult.getTotalResults() == 0) {

            JOptionPane.showMessageDialog(this, I18n.t("msg.aucune.serie.trouvee"));

        } else if (searchResult.getTotalResults() == 1) {

            int tvId = searchResult.getResults().get(0).getId();

            episodesLoader.loadEpisodesTmdbAsync(
                    tvId, language, season,
                    searchResult.getResults().get(0).getName(),
                    formatTitle
            );

        } else {

            Window parent = SwingUtilities.getWindowAncestor(this);
            // The callback captures the language, season and format values read when the search
            // was clicked. Changing the selectors while the dialog is open does not affect what is
            // loaded.
            new TmdbSelectionDialog(parent, searchResult.getResults(), 
            	    selectedTv -> episodesLoader.loadEpisodesTmdbAsync(
            	        selectedTv.getId(),
            	        language,
            	        season,
            	        selectedTv.getName(),
            	        formatTitle
            	    )
            	).setVisible(true);
        }
    }

    // =========================================================================
    // RECHERCHE KITSU
    // =========================================================================

    private void handleKitsuSearch(String title) throws Exception {

        KitsuLanguageEnum language = (KitsuLanguageEnum) kitsuLanguageCombo.getSelectedItem();
        FormatTitleSeasonEnum formatTitle = FormatTitleSeasonEnum.valueOf(UtilisateurConfig.formatSerieEnum);

        List<KitsuAnimeFound> searchResult = kitsuService.getAnimeByName(language, title);

        if (searchResult.isEmpty()) {

            JOptionPane.showMessageDialog(this, I18n.t("msg.aucune.serie.trouvee"));

        } else if (searchResult.size() == 1) {

            KitsuAnimeFound anime = searchResult.get(0);
            // The displayed title is looked up by the selected language code, so it depends on the
            // anime having a title under that code.
            String animeTitle = anime.getTitles().get(language.getCode());

            // Kitsu loading receives no season; the whole anime is requested.
            episodesLoader.loadEpisodesKitsuAsync(
                    anime.getId(), language, null,
                    animeTitle, formatTitle
            );

        } else {

            Window parent = SwingUtilities.getWindowAncestor(this);
            // As with TMDB, the language and format passed to the loader are the ones read before
            // the dialog opened.
            new KitsuSelectionDialog(parent, searchResult, language, selectedAnime -> {
                String animeTitle = selectedAnime.getTitles().get(language.getCode());
                episodesLoader.loadEpisodesKitsuAsync(
                        selectedAnime.getId(),
                        language,
                        null,
                        animeTitle,
                        formatTitle
                );
            }).setVisible(true);
        }
    }

    // =========================================================================
    // RECHERCHE TVDB
    // =========================================================================

    private void handleTvdbSearch(String title) throws Exception {

        TvdbLanguage language = (TvdbLanguage) tvdbLanguageCombo.getSelectedItem();
        SeasonEnum season = (SeasonEnum) seasonCombo.getSelectedItem();
        TvdbSeasonType seasonType = (TvdbSeasonType) tvdbSeasonTypeCombo.getSelectedItem();

        List<TvdbSearchFound> searchResult = tvdbService.searchSeries(language, title);
        FormatTitleSeasonEnum formatTitle = FormatTitleSeasonEnum.valueOf(UtilisateurConfig.formatSerieEnum);

        if (searchResult.isEmpty()) {

            JOptionPane.showMessageDialog(this, I18n.t("msg.aucune.serie.trouvee"));

        } else if (searchResult.size() == 1) {

            // TVDB identifiers are strings, unlike the numeric TMDB id.
            String tvId = searchResult.get(0).getId();

            episodesLoader.loadEpisodesTvdbAsync(
                    tvId, language, season,
                    searchResult.get(0).getTitle(),
                    seasonType, formatTitle
            );

        } else {

            Window parent = SwingUtilities.getWindowAncestor(this);
            // The season-type ordering is captured together with the language and season when the
            // search starts.
            new TvdbSelectionDialog(parent, searchResult,
            	    selectedTv -> episodesLoader.loadEpisodesTvdbAsync(
            	        selectedTv.getId(),
            	        language,
            	        season,
            	        selectedTv.getTitle(),
            	        seasonType,
            	        formatTitle
            	    )
            	).setVisible(true);

        }
    }

    // =========================================================================
    // GESTION UI SELON SOURCE
    // =========================================================================

    /**
     * Met à jour dynamiquement les composants visibles
     * selon la source sélectionnée.
     */
    private void updateSourceUI() {

    	SourceEnum source = (SourceEnum) sourceCombo.getSelectedItem();

        // Removing every source-specific control first keeps repeated calls from stacking
        // duplicates. Removing a component that is not currently a child of topPanel does nothing,
        // so whichever source was shown before does not matter.
        for (Component comp : List.of(
                seasonLabel, seasonCombo,
                langueLabel, tmdbLanguageCombo,
                kitsuLanguageCombo, tvdbLanguageCombo,
                seasonTypeLabel, tvdbSeasonTypeCombo)) {
            topPanel.remove(comp);
        }

        if (source == SourceEnum.TMDB) {

            // The insertion indices rely on the add order in initTopPanel: sourceLabel 0,
            // sourceCombo 1, inputLabel 2, seriesInput 3, findButton 4, exportButton 5. Inserting
            // from 4 places these controls after the title field and pushes the find and export
            // buttons to the right. Reordering initTopPanel shifts them, and an index greater than
            // the current child count throws.
            topPanel.add(seasonLabel, 4);
            topPanel.add(seasonCombo, 5);
            topPanel.add(langueLabel, 6);
            topPanel.add(tmdbLanguageCombo, 7);

        } else if (source == SourceEnum.KITSU) {

            // Kitsu shows no season selector; its search passes a null season.
            topPanel.add(langueLabel, 4);
            topPanel.add(kitsuLanguageCombo, 5);

        } else if (source == SourceEnum.TVDB) {

            // TVDB uses indices 4 to 9: season, language, then season-type ordering, all ahead of
            // the buttons.
            topPanel.add(seasonLabel, 4);
            topPanel.add(seasonCombo, 5);
            topPanel.add(langueLabel, 6);
            topPanel.add(tvdbLanguageCombo, 7);
            topPanel.add(seasonTypeLabel, 8);
            topPanel.add(tvdbSeasonTypeCombo, 9);
        }

        // Children added or removed after the panel is shown are not laid out again on their own;
        // without these calls the old controls stay drawn.
        topPanel.revalidate();
        topPanel.repaint();

		ThemeManager.applyThemeTab(topPanel);
		
    }
}
