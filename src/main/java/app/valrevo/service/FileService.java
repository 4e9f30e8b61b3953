package app.valrevo.service;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileService {


  public File rename(File originalFile, String newTitle) throws Exception {
    if (originalFile == null || !originalFile.exists()) {
      throw new IllegalArgumentException("Fichier original invalide ou inexistant");
    }

    if (newTitle == null || newTitle.isBlank()) {
      throw new IllegalArgumentException("Nom de fichier invalide");
    }

    // Récupérer l'extension
    String extension = "";
    String name = originalFile.getName();
    int dotIndex = name.lastIndexOf(".");
    // A leading dot counts here, so a file named ".nfo" keeps ".nfo" as its extension and becomes
    // "title.nfo".
    if (dotIndex >= 0) {
      extension = name.substring(dotIndex);
    }

    // Construire le nouveau fichier
    File renamedFile =
        new File(originalFile.getParentFile(), sanitizeFileName(newTitle) + extension);

    // Renommer, sans écraser un autre fichier qui porte déjà ce nom
    boolean success = (renamedFile.equals(originalFile) || !renamedFile.exists()) && originalFile.renameTo(renamedFile);
    if (!success) {
      throw new RuntimeException(
          "Erreur lors du renommage de "
              + originalFile.getName()
              + " vers "
              + renamedFile.getName());
    }

    return renamedFile;
  }

  /**
   * Strips the characters forbidden in file names, e.g. "A: B?" becomes "A B". A title made only
   * of such characters leaves just the extension.
   */
  private String sanitizeFileName(String name) {
    // Supprime les caractères interdits dans un nom de fichier
    return name.replaceAll("[\\\\/:*?\"<>|]", "");
  }

  /** Enlève l'extension */
  public String extractName(String fileName) throws Exception {
    if (fileName == null || fileName.isEmpty()) {
      throw new IllegalArgumentException("Nom de fichier invalide");
    }
    int lastDot = fileName.lastIndexOf('.');
    // For example, "a.b.mp4" gives "a.b", while ".env" is returned whole.
    return (lastDot > 0) ? fileName.substring(0, lastDot) : fileName;
  }

  /** Récupère l'extension (ex : ".mp4") */
  public String extractExtension(String fileName) throws Exception {
    if (fileName == null || fileName.isEmpty()) {
      throw new IllegalArgumentException("Nom de fichier invalide");
    }
    int lastDot = fileName.lastIndexOf('.');
    String extension = (lastDot > 0) ? fileName.substring(lastDot) : "";
    if (extension.isEmpty()) {
      throw new IllegalArgumentException("Extension de fichier invalide");
    }
    return extension;
  }

  /**
   * Pairs entries by index up to the shorter list. The files list must be mutable because renamed
   * entries are written back into it.
   */
  public List<File> renameFiles(List<File> files, List<String> newTitles) {
    if (files == null || newTitles == null) {
      throw new IllegalArgumentException("Listes null interdites");
    }

    List<File> renamedFiles = new ArrayList<>();

    int maxIndex = Math.min(files.size(), newTitles.size());

    for (int i = 0; i < maxIndex; i++) {
      File originalFile = files.get(i);
      String newTitle = newTitles.get(i);

      if (newTitle == null || newTitle.isBlank()) {
        // Si pas de titre, on garde le fichier tel quel
        renamedFiles.add(originalFile);
        continue;
      }

      // Conserver l'extension d'origine
      String extension = "";
      String originalName = originalFile.getName();
      int dotIndex = originalName.lastIndexOf(".");
      // Unlike rename, a name whose only dot is the first character gets no extension.
      if (dotIndex > 0) {
        extension = originalName.substring(dotIndex);
      }

      // Construire le nouveau chemin
      File renamedFile =
          new File(originalFile.getParentFile(), sanitizeFileName(newTitle) + extension);

      // Renommer, sans écraser un autre fichier qui porte déjà ce nom
      boolean ok = (renamedFile.equals(originalFile) || !renamedFile.exists()) && originalFile.renameTo(renamedFile);
      if (!ok) {
        throw new RuntimeException(
            "Erreur lors du renommage de " + originalName + " vers " + renamedFile.getName());
      }

      renamedFiles.add(renamedFile);
      // Garder la liste originale en cohérence, même si un renommage suivant échoue
      files.set(i, renamedFile);
    }

    return renamedFiles;
  }
}
