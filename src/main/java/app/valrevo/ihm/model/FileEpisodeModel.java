package app.valrevo.ihm.model;

import app.valrevo.service.dto.FileEpisodePair;
import app.valrevo.service.enums.MatchState;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileEpisodeModel {

    // Liste des paires Fichiers <-> Épisodes
    private final List<FileEpisodePair> pairs = new ArrayList<>();
    
    public List<FileEpisodePair> getPairs() {
        return pairs;
    }

    /**
     * Supprime entièrement toutes les paires stockées.
     */
    public void clear() { 
        pairs.clear(); 
    }
    
    /**
     * Ajoute un fichier en fin de liste.
     */
    public void addFile(File file) {
        if (file == null) return;

        // On ajoute toujours en fin de liste
        pairs.add(new FileEpisodePair(file, ""));
    }

    /**
     * Ajoute un épisode s'il n'est pas vide.
     */
    public void addEpisode(String episode) {
        if (episode == null || episode.isBlank()) {
            return;
        }

        // On ajoute toujours en fin de liste
        pairs.add(new FileEpisodePair(null, episode));
    }
    
    public void removeAt(int index) {
        if (index < 0 || index >= pairs.size()) return;

        pairs.remove(index);
    }

    public void resetMatching() {

        // On supprime d'abord les paires vides
        pairs.removeIf(pair -> {
            boolean fileEmpty =
                    pair.getFile() == null ||
                    pair.getFile().getName() == null ||
                    pair.getFile().getName().isBlank();

            boolean epEmpty =
                    pair.getEpisode() == null ||
                    pair.getEpisode().isBlank();

            return fileEmpty && epEmpty;
        });

        // Puis on remet tout à NEUTRAL
        for (FileEpisodePair p : pairs) {
            p.setFileState(MatchState.NEUTRAL);
            p.setEpisodeState(MatchState.NEUTRAL);
        }
    }
    
    public List<File> getFiles() {
        List<File> list = new ArrayList<>();
        for (FileEpisodePair p : pairs) list.add(p.getFile());
        return list;
    }

    public List<String> getEpisodes() {
        List<String> list = new ArrayList<>();
        for (FileEpisodePair p : pairs) list.add(p.getEpisode());
        return list;
    }
    
    public void move(int fromIndex, int toIndex) {
        if (fromIndex < 0 || toIndex < 0
                || fromIndex >= pairs.size()
                || toIndex >= pairs.size()) {
            return;
        }

        if (fromIndex == toIndex) return;

        // Swap des paires
        Collections.swap(pairs, fromIndex, toIndex);

        // On marque les éléments impactés comme MOVED
        FileEpisodePair from = pairs.get(fromIndex);
        FileEpisodePair to   = pairs.get(toIndex);

        if (from != null) {
            from.setFileState(MatchState.MOVED);
            from.setEpisodeState(MatchState.MOVED);
        }
        if (to != null) {
            to.setFileState(MatchState.MOVED);
            to.setEpisodeState(MatchState.MOVED);
        }
    }
}
