/*
 * Links a file to an episode label and keeps a separate match state for each side, both starting
 * as NEUTRAL. toString shows the file name and the episode and puts a dash for either one that is
 * null. For example, a file ep01.mkv paired with S01E01 prints as [ep01.mkv ⇄ S01E01].
 */
package app.valrevo.service.dto;

import app.valrevo.service.enums.MatchState;

import java.io.File;

public class FileEpisodePair {
    private File file;
    private String episode;

    /**
     * The two states are set independently, so one side can be marked without changing the other.
     */
    private MatchState fileState;
    private MatchState episodeState;

    public FileEpisodePair(File file, String episode) {
        this.file = file;
        this.episode = episode;
        this.fileState = MatchState.NEUTRAL;
        this.episodeState = MatchState.NEUTRAL;
    }

    public File getFile() { return file; }
    public void setFile(File file) { this.file = file; }

    public String getEpisode() { return episode; }
    public void setEpisode(String episode) { this.episode = episode; }

    public MatchState getFileState() { return fileState; }
    public void setFileState(MatchState fileState) { this.fileState = fileState; }

    public MatchState getEpisodeState() { return episodeState; }
    public void setEpisodeState(MatchState episodeState) { this.episodeState = episodeState; }

    @Override
    public String toString() {
        return String.format("[%s ⇄ %s]",
                file != null ? file.getName() : "—",
                episode != null ? episode : "—");
    }
    
}
