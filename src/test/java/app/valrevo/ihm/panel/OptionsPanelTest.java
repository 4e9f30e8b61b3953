/*
 * Checks the first-start configuration file and the save button of OptionsPanel. The file is
 * deleted, init writes defaults, and then a font size, source and series format are chosen on the
 * event thread and saved. The file is read back by Base64-decoding it and loading it as
 * properties, and the static UtilisateurConfig fields must hold the same values.
 */
package app.valrevo.ihm.panel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.valrevo.Ui;
import app.valrevo.conf.UtilisateurConfig;
import app.valrevo.ihm.util.I18n;
import app.valrevo.service.enums.FormatTitleSeasonEnum;
import app.valrevo.service.enums.SourceEnum;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class OptionsPanelTest {

    /** Fichier de configuration sous APPDATA (target/appdata pendant les tests) */
    private static final Path FILE = Path.of(System.getenv("APPDATA"), "valreVo", "configuration");

    /**
     * The file holds Base64 of a properties text, so it is decoded before Properties.load.
     */
    private static Properties decode() throws Exception {
        Properties properties = new Properties();
        properties.load(new ByteArrayInputStream(Base64.getDecoder().decode(Files.readAllBytes(FILE))));
        return properties;
    }

    @Test
    void firstStartWritesDefaultsThenSaveStoresTheChoices() throws Exception {
        // Deleting the file forces init through its first-start path, whatever earlier runs left
        // behind.
        Files.deleteIfExists(FILE);
        UtilisateurConfig.init();
        assertEquals("EN", decode().getProperty("default.lang"));
        assertEquals("TMDB", UtilisateurConfig.sourceEnum);

        // A one-element array lets the lambda running on the event thread hand the panel back.
        OptionsPanel[] panel = new OptionsPanel[1];
        SwingUtilities.invokeAndWait(() -> {
            panel[0] = new OptionsPanel();
            Ui.find(panel[0], JSpinner.class).get(0).setValue(16);
            List<JComboBox> combos = Ui.find(panel[0], JComboBox.class); // police, langue, source, format, thème
            combos.get(2).setSelectedItem(SourceEnum.KITSU);
            combos.get(3).setSelectedItem(FormatTitleSeasonEnum.SXXEXX);
        });
        // même langue et même thème : sauvegarde sans redémarrage
        assertEquals(List.of(I18n.t("msg.options.sauvegarde")), Ui.click(Ui.button(panel[0], I18n.t("button.save"), 0)));

        // The save must reach both the file and the static fields. The size is stored as the text
        // "16" and read back as the int 16.
        Properties saved = decode();
        assertEquals("16", saved.getProperty("default.font.size"));
        assertEquals("KITSU", saved.getProperty("default.source"));
        assertEquals("SXXEXX", saved.getProperty("default.format.serie"));
        assertEquals(16, UtilisateurConfig.fontSize);
        assertEquals("KITSU", UtilisateurConfig.sourceEnum);
    }
}
