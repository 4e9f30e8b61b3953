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

        File renamed = new FileService().rename(original, "Show - 1x01 - What? A/B");

        assertEquals("Show - 1x01 - What AB.mkv", renamed.getName());
        assertTrue(renamed.exists());
        assertThrows(IllegalArgumentException.class, () -> new FileService().rename(original, "Again"));
    }
}
