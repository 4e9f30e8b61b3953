/*
 * Checks FileService.rename in a temporary directory. The extension is kept and characters such as
 * ? and / are dropped. Renaming a file that was already moved is rejected, an existing target is
 * not overwritten, and renaming to the current name returns the same file.
 */
package app.valrevo.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileServiceTest {

    @Test
    void renameKeepsExtensionAndDropsForbiddenCharacters(@TempDir Path dir) throws Exception {
        File original = Files.createFile(dir.resolve("show.s01e01.mkv")).toFile();

        // "What? A/B" becomes "What AB": ? and / are removed and spaces are kept.
        File renamed = new FileService().rename(original, "Show - 1x01 - What? A/B");

        assertEquals("Show - 1x01 - What AB.mkv", renamed.getName());
        assertTrue(renamed.exists());
        // The first rename moved original away, so renaming it again throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new FileService().rename(original, "Again"));

        // un autre fichier qui porte déjà ce nom n'est pas écrasé ; garder le même nom reste possible
        File other = Files.writeString(dir.resolve("show.s01e02.mkv"), "e02").toFile();
        Files.writeString(renamed.toPath(), "e01");
        // other targets the name that renamed already holds. The unchanged content "e01" shows
        // nothing was overwritten.
        assertThrows(RuntimeException.class, () -> new FileService().rename(other, "Show - 1x01 - What AB"));
        assertEquals("e01", Files.readString(renamed.toPath()));
        assertTrue(other.exists());
        assertEquals(renamed, new FileService().rename(renamed, "Show - 1x01 - What AB"));
    }
}
