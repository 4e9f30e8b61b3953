/*
 * Keeps the user's settings in one shared static Properties table, saved as a Base64-encoded
 * properties text file under the APPDATA folder. init or reload fills the table from that file, or
 * from the bundled configuration.properties when the file is absent or reading fails. It then
 * copies selected keys into the public static fields. get and set work on the table directly, and
 * save writes the whole table back. The static fields change only on the next init or reload.
 */
package app.valrevo.conf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Properties;

public class UtilisateurConfig {


    /**
     * Built by string concatenation, so an unset APPDATA variable yields a path that begins with
     * the text null.
     */
    private static final String APP_DIR = System.getenv("APPDATA") + File.separator + "valreVo";
    private static final String CONFIG_FILE = APP_DIR + File.separator + "configuration";
    private static final int MIN_WIDTH = 1100;
    private static final int MAX_WIDTH = 5140;
    private static final int MIN_HEIGHT = 700;
    private static final int MAX_HEIGHT = 2160;
    /**
     * Single table shared by every method. Properties.load adds or overwrites entries without
     * clearing the table, so keys from an earlier load survive a later one.
     */
    private static final Properties PROPERTIES = new Properties();

    /**
     * Snapshot fields filled only by applyLoadedProperties. set does not update them, so after
     * changing a value call save and then reload to see it here.
     */
    public static int fontSize;
    public static String fontName;
    public static String fontStyle;
    public static int windowWidth;
    public static int windowHeight;
    public static String sourceEnum;
    public static String themeEnum;
    public static String langEnum;
    public static String formatSerieEnum;

    /** Initialise le chargement depuis APPDATA */
    public static void init() {
        try {
            // Crée le dossier APPDATA/valreVo si nécessaire
            Path dirPath = Paths.get(APP_DIR);
            // The folder must exist before save writes the file. createDirectories also creates
            // any missing parent folders.
            if (!Files.exists(dirPath)) {
                Files.createDirectories(dirPath);
            }

            Path configPath = Paths.get(CONFIG_FILE);

            // On a first run the file is missing, so the bundled defaults are applied and then
            // saved, which gives the next run a file to load.
            if (Files.exists(configPath)) {
                load(configPath);
                logLoadedProperties();
                applyLoadedProperties();
            } else {
                loadDefaults();
                logLoadedProperties();
                applyLoadedProperties();
                save();
            }

        } catch (IOException e) {
            // Reached when reading the file or saving the defaults fails. Defaults are loaded on
            // top of whatever entries were already read and then applied, but they are not saved.
            e.printStackTrace();
            loadDefaults();
            applyLoadedProperties();
        }
    }

    /** Charge le fichier de config AppData */
    private static void load(Path configPath) throws IOException {
        // The whole file is read and Base64-decoded before parsing. Content that is not valid
        // Base64 makes decode throw IllegalArgumentException.
        try (InputStream in = Files.newInputStream(configPath)) {
            byte[] decoded = Base64.getDecoder()
                    .decode(in.readAllBytes());
            try (InputStream decodedStream = new ByteArrayInputStream(decoded)) {
                PROPERTIES.load(decodedStream);
            }
        }
    }

    /** Charge les valeurs par défaut depuis configuration.properties */

    private static void loadDefaults() {
        try (InputStream in = UtilisateurConfig.class.getClassLoader().getResourceAsStream("configuration.properties")) {
            // A missing resource becomes a RuntimeException, as does an IOException below, so
            // startup stops instead of running with no settings.
            if (in == null) throw new RuntimeException("configuration.properties introuvable !");
            PROPERTIES.load(in);
        } catch (IOException e) {
            throw new RuntimeException("Impossible de charger configuration.properties", e);
        }
    }


    /** Sauvegarde les propriétés en Base64 dans AppData (l'échec de l'écriture remonte à l'appelant) */
    public static void save() throws IOException {
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            // store writes a comment header and a timestamp line before the entries. The full text
            // is then Base64-encoded, matching what load decodes.
            PROPERTIES.store(bos, "Configuration valreVo");
            byte[] encoded = Base64.getEncoder().encode(bos.toByteArray());
            // Overwrites any existing file. The APPDATA folder has to exist already, which init
            // ensures.
            Files.write(Paths.get(CONFIG_FILE), encoded);
        }
    }

    /** Récupère une propriété */
    public static String get(String key) {
        if (PROPERTIES.containsKey(key) && PROPERTIES.getProperty(key) != null) {
            return PROPERTIES.getProperty(key);
        } else {
            return PROPERTIES.getProperty(key);
        }
    }

    public static int getInt(String key) {
        // A missing key passes null to parseInt, and a non-numeric value also fails. Both throw
        // NumberFormatException.
        if (PROPERTIES.containsKey(key) && PROPERTIES.getProperty(key) != null) {
            return Integer.parseInt(PROPERTIES.getProperty(key));
        } else {
            return Integer.parseInt(PROPERTIES.getProperty(key));
        }
    }

    /** Définit une propriété */
    public static void set(String key, String value) {
        // Changes only the in-memory table. Nothing reaches disk until save is called.
        PROPERTIES.setProperty(key, value);
    }

    public static void set(String key, int value) {
        PROPERTIES.setProperty(key, String.valueOf(value));
    }

    /** Affiche les propriétés chargées dans la console */
    private static void logLoadedProperties() {
        System.out.println("===== Configuration loaded =====");
        PROPERTIES.forEach((key, value) -> System.out.println(key + " = " + value));
        System.out.println("================================");
    }

    /** Applique les valeurs chargées aux champs statiques */
    private static void applyLoadedProperties() {
        // Each key falls back to a built-in value when absent, so a missing default.window.width
        // gives 1500. A non-numeric size throws NumberFormatException.
        fontSize = Integer.parseInt(PROPERTIES.getProperty("default.font.size", "12"));
        fontStyle = PROPERTIES.getProperty("default.font.style", "BOLD");
        fontName = PROPERTIES.getProperty("default.font.name", "ARIAL");
        windowHeight = Integer.parseInt(PROPERTIES.getProperty("default.window.height", "1000"));
        windowWidth = Integer.parseInt(PROPERTIES.getProperty("default.window.width", "1500"));
        sourceEnum = PROPERTIES.getProperty("default.source", "TMDB");
        formatSerieEnum = PROPERTIES.getProperty("default.format.serie", "CLASSIC");
        themeEnum = PROPERTIES.getProperty("default.theme", "CLASSIC");
        langEnum = PROPERTIES.getProperty("default.lang", "EN");
    }

    public static int getMinWidth() {
        return MIN_WIDTH;
    }

    public static int getMinHeight() {
        return MIN_HEIGHT;
    }

    public static int getMaxWidth() {
        return MAX_WIDTH;
    }

    public static int getMaxHeight() {
        return MAX_HEIGHT;
    }

    /**
     * Same steps as init but without creating the folder, so the missing-file path fails on save
     * if the folder has been removed since.
     */
    public static void reload () {
        try {
            Path configPath = Paths.get(CONFIG_FILE);

            if (Files.exists(configPath)) {
                load(configPath);
                logLoadedProperties();
                applyLoadedProperties();
            } else {
                loadDefaults();
                logLoadedProperties();
                applyLoadedProperties();
                save();
            }

        } catch (IOException e) {
            e.printStackTrace();
            loadDefaults();
            applyLoadedProperties();
        }
    }

}
