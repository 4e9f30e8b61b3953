/*
 * Starts the desktop application. It sets the Nimbus look and feel, loads the user settings, and
 * stops with an error dialog when a quick HTTP check finds no connection. It then picks the
 * interface language and builds the window on the Swing event thread. The window is undecorated
 * and uses a custom title bar. It holds three tabs that share one episode model and the three REST
 * connectors, plus an ads sidebar that a single background thread reloads on a fixed schedule.
 */
package app.valrevo.ihm;

import app.valrevo.conf.AppConfig;
import app.valrevo.conf.UtilisateurConfig;
import app.valrevo.ihm.component.CustomTitleBar;
import app.valrevo.ihm.component.WindowResizer;
import app.valrevo.ihm.enums.LangEnum;
import app.valrevo.ihm.model.FileEpisodeModel;
import app.valrevo.ihm.panel.AdsPanel;
import app.valrevo.ihm.panel.EpisodesPanel;
import app.valrevo.ihm.panel.OptionsPanel;
import app.valrevo.ihm.panel.RenamePanel;
import app.valrevo.ihm.util.I18n;
import app.valrevo.ihm.util.ThemeManager;
import app.valrevo.service.connector.RestKitsudbConnector;
import app.valrevo.service.connector.RestTmdbConnector;
import app.valrevo.service.connector.RestTvdbConnector;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class Main {

    private static final String ADS_URL = AppConfig.get("ads.url");

    /**
     * Read once when the class loads. A value that is not an integer throws during class
     * initialisation, before main runs.
     */
    private static final int REFRESH_INTERVAL_SEC = Integer.valueOf(AppConfig.get("ads.cooldown.refresh"));
    /**
     * A single thread runs every ads refresh, so a slow load delays the next run rather than
     * overlapping it.
     */
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();


    public static void main(String[] args) throws ClassNotFoundException, InstantiationException, IllegalAccessException, UnsupportedLookAndFeelException {
        // Setting Nimbus look and feel
        UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");

        // Must run before the language lookup and the window sizing below, which read the values
        // it loads.
        UtilisateurConfig.init();

        // showNoInternetDialog ends the process with System.exit, so no window is built when
        // offline.
        if (!isInternetAvailable()) {
            showNoInternetDialog();
            return;
        }

        // Setting locale
        try {
            // A missing or unknown default.lang makes valueOf throw, and the catch falls back to
            // English.
            LangEnum lang = LangEnum.valueOf(UtilisateurConfig.get("default.lang"));
            I18n.setLanguage(lang.locale);
        } catch (Exception e) {
            I18n.setLanguage(Locale.ENGLISH);
        }

        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame(I18n.t("titre"));
            // The native frame decoration is removed, so CustomTitleBar supplies the title, the
            // buttons and window dragging.
            frame.setUndecorated(true);
            new WindowResizer(frame).register();

            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            // getInt throws NumberFormatException if either size key is missing from the settings.
            frame.setSize(
                    (UtilisateurConfig.getInt("default.window.width")),
                    (UtilisateurConfig.getInt("default.window.height")));
            frame.setLayout(new BorderLayout());

            CustomTitleBar titleBar = new CustomTitleBar(frame);
            frame.add(titleBar, BorderLayout.NORTH);

            JTabbedPane tabs = new JTabbedPane();

            // The same model instance is handed to both the episodes panel and the rename panel,
            // so both work on one object.
            FileEpisodeModel fileEpisodeModel = new FileEpisodeModel();
            RestTmdbConnector restTmdbConnector = new RestTmdbConnector();
            RestKitsudbConnector restKitsudbConnector = new RestKitsudbConnector();
            RestTvdbConnector restTvdbConnector = new RestTvdbConnector();

            RenamePanel renamePanel = new RenamePanel(fileEpisodeModel);
            OptionsPanel optionsPanel = new OptionsPanel();

            // Initialiser les panneaux
            EpisodesPanel episodesPanel = new EpisodesPanel(restTmdbConnector, restKitsudbConnector, restTvdbConnector, tabs, renamePanel, fileEpisodeModel);

            tabs.addTab(I18n.t("tab.episodes"), episodesPanel);
            tabs.addTab(I18n.t("tab.renommer"), renamePanel);
            tabs.addTab(I18n.t("tab.options"), optionsPanel);

            // Ajouter sidebar d'ads
            AdsPanel adsPanel = new AdsPanel(ADS_URL);
            // Rendre la sidebar un peu plus large/visible
            adsPanel.setPreferredSize(new Dimension(frame.getWidth() / 5, frame.getHeight()));

            frame.add(tabs, BorderLayout.CENTER);
            frame.getRootPane().setBorder(BorderFactory.createEmptyBorder(6,6,6,6));
            frame.add(adsPanel, BorderLayout.EAST);

            // Rafraîchir l'annonce toutes les X secondes
            scheduler.scheduleAtFixedRate(() -> adsPanel.loadUrl(ADS_URL), REFRESH_INTERVAL_SEC, REFRESH_INTERVAL_SEC, TimeUnit.SECONDS);

            frame.setLocationRelativeTo(null);

            ThemeManager.refreshAllThemes();
            URL iconURL = Thread.currentThread().getContextClassLoader().getResource("valrevo.png"); // PNG : lu par le chargeur d'images standard
            if (iconURL != null) {
                ImageIcon icon = new ImageIcon(iconURL);
                frame.setIconImage(icon.getImage());
            }

            // Does nothing until the frame is displayable. The title bar's resize and shown
            // listeners apply the rounded outline once setVisible runs.
            titleBar.applyWindowShape();

            frame.setLocationRelativeTo(null); // (déjà fait avant mais re-set)
            frame.setVisible(true);
            // earlier call maybe done before frame visible — call again now
            SwingUtilities.invokeLater(() -> {
                ThemeManager.refreshAllThemes();
            });
        });
    }

    /**
     * Sends a HEAD request with 500 ms connect and read limits. Any 2xx or 3xx code counts as
     * online, so 301 gives true and 404 gives false. Any exception, including a timeout or a bad
     * URL, gives false.
     */
    public static boolean isInternetAvailable() {
        try {
            URL url = new URL(AppConfig.get("internet.check.url"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(500);
            connection.setReadTimeout(500);
            connection.setRequestMethod("HEAD");

            int code = connection.getResponseCode();
            return (200 <= code && code < 400);
        } catch (Exception e) {
            return false;
        }
    }

    public static void showNoInternetDialog() {
        JOptionPane.showMessageDialog(
                null,
                I18n.t("msg.internet.required"),
                "ValreVo",
                JOptionPane.ERROR_MESSAGE
        );
        // Terminates the JVM once the dialog is closed, so callers never continue past this call.
        System.exit(0);
    }
}
