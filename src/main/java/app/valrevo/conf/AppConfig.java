/*
 * Builds one Properties table when the class is first initialised and answers every later get from
 * it. Keys in the override file replace bundled keys of the same name, and bundled keys that the
 * override lacks stay as they are.
 */
package app.valrevo.conf;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * Paramètres de l'application : application.properties du classpath, chargé une seule fois,
 * surchargé par le fichier nommé dans la variable d'environnement VALREVO_CONFIG s'il est défini.
 */
public class AppConfig {

    private static final String APPLICATION_FILE = "application.properties";
    private static final String ENV_CONFIG = "VALREVO_CONFIG";
    /**
     * Filled by load() during class initialisation. An IllegalStateException thrown there reaches
     * the first caller of AppConfig as an ExceptionInInitializerError.
     */
    private static final Properties PROPERTIES = load();

    private AppConfig() {}

    /** Récupère une propriété */
    public static String get(String key) {
        // Gives null for a key that neither file defines. The files are never read again, so later
        // edits are not seen by a running process.
        return PROPERTIES.getProperty(key);
    }

    private static Properties load() {
        Properties properties = new Properties();
        try (InputStream in = AppConfig.class.getClassLoader().getResourceAsStream(APPLICATION_FILE)) {
            // getResourceAsStream gives null instead of throwing when the resource is absent,
            // hence the explicit check.
            if (in == null) throw new IllegalStateException(APPLICATION_FILE + " introuvable !");
            properties.load(in);
            String override = System.getenv(ENV_CONFIG);
            if (override != null && !override.isBlank()) {
                // The override is decoded as UTF-8 through a Reader, while load(InputStream) above
                // decodes the bundled file as ISO-8859-1. A missing or unreadable override path
                // makes the whole load fail.
                try (Reader reader = Files.newBufferedReader(Paths.get(override), StandardCharsets.UTF_8)) {
                    properties.load(reader);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Impossible de charger la configuration", e);
        }
        return properties;
    }
}
