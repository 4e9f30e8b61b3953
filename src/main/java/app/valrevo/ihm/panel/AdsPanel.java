package app.valrevo.ihm.panel;

import java.awt.BorderLayout;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Panneau latéral affichant la page HTML de publicité.
 * loadUrl peut être appelé depuis n'importe quel thread : la page est téléchargée à nouveau
 * à chaque appel puis affichée sur le thread Swing.
 */
public class AdsPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = LoggerFactory.getLogger(AdsPanel.class);

    private final JEditorPane editorPane = new JEditorPane();

    public AdsPanel(String url) {
        setLayout(new BorderLayout());
        editorPane.setEditable(false);
        editorPane.setContentType("text/html");
        add(new JScrollPane(editorPane), BorderLayout.CENTER);

        // Premier chargement hors du thread Swing
        CompletableFuture.runAsync(() -> loadUrl(url));
    }

    /**
     * Télécharge la page et remplace le contenu affiché.
     */
    public void loadUrl(String url) {
        try (InputStream in = URI.create(url).toURL().openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            SwingUtilities.invokeLater(() -> editorPane.setText(html));
        } catch (Exception e) {
            LOGGER.warn("Publicité indisponible [{}] : {}", url, e.getMessage());
        }
    }
}
