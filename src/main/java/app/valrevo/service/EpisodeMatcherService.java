package app.valrevo.service;

import app.valrevo.service.dto.FileEpisodePair;
import app.valrevo.service.enums.MatchState;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EpisodeMatcherService {

  // toggle debug outputs
  private static final boolean DEBUG = true;

  // regex covering sXXeYY, "1x2", "episode x", "ep x", "episodexx" etc. ("1920x1080" is a resolution, not 1x2)
  private static final Pattern SEASON_EP_PATTERN =
      Pattern.compile(
          "(?i)(?:s(\\d{1,3})[ ._\\-]?[ex]?(\\d{1,3}))|(?<!\\d)(\\d{1,2})x(\\d{1,3})(?!\\d)|episode[ ._\\-]?(\\d{1,3})|ep[ ._\\-]?(\\d{1,3})");

  private static class ParsedInfo {
    int season; // 0 = absent
    int episode; // 0 = absent
  }

  /**
   * Returns one pair per episode in input order, then one pair per unmatched file. Null lists are
   * treated as empty.
   */
  public List<FileEpisodePair> matchFilesToEpisodes(List<File> files, List<String> episodes) {
    List<FileEpisodePair> results = new ArrayList<>();

    if ((files == null || files.isEmpty()) && (episodes == null || episodes.isEmpty())) {
      return results;
    }

    // Clean inputs: replace nulls with empty lists to simplify index logic (we keep nulls as
    // entries if needed)
    List<File> cleanFiles = files != null ? files : List.of();
    List<String> cleanEpisodes = episodes != null ? episodes : List.of();

    // Parse all files and episodes
    List<ParsedInfo> parsedFiles = new ArrayList<>(cleanFiles.size());
    for (File f : cleanFiles) {
      parsedFiles.add(parseInfo(f != null ? f.getName() : null));
    }
    List<ParsedInfo> parsedEps = new ArrayList<>(cleanEpisodes.size());
    for (String e : cleanEpisodes) {
      parsedEps.add(parseInfo(e));
    }

    // Build lookup structures for files
    Map<String, Deque<Integer>> filesBySeasonEp = new HashMap<>(); // key "season#episode"
    Map<Integer, Deque<Integer>> filesByEpisode = new HashMap<>(); // episode -> list
    // Indices in both maps and in fileUsed all refer to positions in cleanFiles.
    boolean[] fileUsed = new boolean[parsedFiles.size()];

    for (int i = 0; i < parsedFiles.size(); i++) {
      ParsedInfo pf = parsedFiles.get(i);
      // A season of 0 counts as absent, so "S00E01" is indexed by episode only.
      if (pf.season > 0 && pf.episode > 0) {
        String key = pf.season + "#" + pf.episode;
        filesBySeasonEp.computeIfAbsent(key, k -> new ArrayDeque<>()).addLast(i);
      }
      if (pf.episode > 0) {
        filesByEpisode.computeIfAbsent(pf.episode, k -> new ArrayDeque<>()).addLast(i);
      }
    }

    // DEBUG print parsed files/episodes
    if (DEBUG) {
      System.out.println("=== EXTRACTED SEASON/EPISODE INFO ===");
      for (int i = 0; i < parsedFiles.size(); i++) {
        ParsedInfo p = parsedFiles.get(i);
        System.out.printf(
            "File %02d: %-60s → S%02dE%02d%n",
            i,
            (cleanFiles.get(i) != null ? cleanFiles.get(i).getName() : "(null)"),
            p.season,
            p.episode);
      }
      for (int i = 0; i < parsedEps.size(); i++) {
        ParsedInfo p = parsedEps.get(i);
        System.out.printf(
            "Ep   %02d: %-60s → S%02dE%02d%n",
            i,
            (cleanEpisodes.get(i) != null ? cleanEpisodes.get(i) : "(null)"),
            p.season,
            p.episode);
      }
      System.out.println("=====================================");
    }

    // Matching pass: two-phase greedy
    // Phase A: match episodes that have both season+episode to files with same season/episode
    for (int ei = 0; ei < parsedEps.size(); ei++) {
      ParsedInfo epInfo = parsedEps.get(ei);
      String epName = cleanEpisodes.get(ei);
      Integer chosenFileIndex = null;

      // try season+episode
      if (epInfo.season > 0 && epInfo.episode > 0) {
        String key = epInfo.season + "#" + epInfo.episode;
        Deque<Integer> q = filesBySeasonEp.get(key);
        if (q != null) {
          // pop until find not used
          while (!q.isEmpty() && fileUsed[q.peekFirst()]) q.removeFirst();
          if (!q.isEmpty()) {
            chosenFileIndex = q.removeFirst();
          }
        }
      }

      // If still null, try episode-only (a side without season: a file of another season stays for its own episode)
      if (chosenFileIndex == null) {
        if (epInfo.episode > 0) {
          Deque<Integer> q2 = filesByEpisode.get(epInfo.episode);
          if (q2 != null) {
            while (!q2.isEmpty() && fileUsed[q2.peekFirst()]) q2.removeFirst();
            // This loop iterates instead of popping. A file skipped because both sides carry
            // seasons must stay queued for its own episode, e.g. file S02E03 is never taken by
            // episode S01E03.
            for (int fi : q2) {
              if (!fileUsed[fi] && (epInfo.season == 0 || parsedFiles.get(fi).season == 0)) {
                chosenFileIndex = fi;
                break;
              }
            }
          }
        }
      }

      // Phase B (fallback): fuzzy name matching if no numeric match found
      if (chosenFileIndex == null) {
        String eNorm = normalize(epName);
        // A null or punctuation-only episode name normalizes to blank and skips the fuzzy pass.
        if (!eNorm.isBlank()) {
          // search for a file not used that contains or is contained in episode normalized name
          for (int fi = 0; fi < parsedFiles.size(); fi++) {
            if (fileUsed[fi]) continue;
            String fName = cleanFiles.get(fi) != null ? cleanFiles.get(fi).getName() : "";
            String fNorm = normalize(fName);
            // The first unused file in list order wins. File names keep their extension after
            // normalizing, e.g. "Pilot.mkv" gives "pilot mkv", so usually the file side must
            // contain the episode name.
            if (!fNorm.isBlank() && (fNorm.contains(eNorm) || eNorm.contains(fNorm))) {
              chosenFileIndex = fi;
              break;
            }
          }
        }
      }

      // Create pair depending on whether we found a file or not
      if (chosenFileIndex != null) {
        File f = cleanFiles.get(chosenFileIndex);
        FileEpisodePair pair = new FileEpisodePair(f, epName);
        pair.setFileState(MatchState.MATCHED);
        pair.setEpisodeState(MatchState.MATCHED);
        results.add(pair);
        // Setting this is what keeps each file in at most one pair.
        fileUsed[chosenFileIndex] = true;
      } else {
        FileEpisodePair pair = new FileEpisodePair(null, epName);
        pair.setFileState(MatchState.MISSING);
        pair.setEpisodeState(MatchState.MISSING);
        results.add(pair);
      }
    }

    // Remaining files (not used) - add with null episode
    for (int fi = 0; fi < parsedFiles.size(); fi++) {
      if (!fileUsed[fi]) {
        FileEpisodePair p = new FileEpisodePair(cleanFiles.get(fi), null);
        p.setFileState(MatchState.MISSING);
        p.setEpisodeState(MatchState.MISSING);
        results.add(p);
      }
    }

    // Remove completely empty rows:
    // - if file is null AND episode is null/empty -> remove
    // - if file is null but episode provided -> keep (missing file)
    // - if episode is null but file provided -> keep
    results.removeIf(p -> (p.getFile() == null && (p.getEpisode() == null || p.getEpisode().equals(""))));

    if (DEBUG) {
      System.out.println("=== MATCHING RESULT ===");
      for (int i = 0; i < results.size(); i++) {
        FileEpisodePair p = results.get(i);
        String fName = p.getFile() != null ? p.getFile().getName() : "(null)";
        String ep = p.getEpisode() != null ? p.getEpisode() : "(null)";
        System.out.printf(
            "[%02d] File: %-60s | Episode: %-60s | FileState: %-8s | EpState: %-8s%n",
            i, fName, ep, p.getFileState(), p.getEpisodeState());
      }
      System.out.println("=== MATCHING END ===");
    }

    return results;
  }

  // ------------------------- Helpers -------------------------

  private ParsedInfo parseInfo(String text) {
    ParsedInfo info = new ParsedInfo();
    if (text == null) return info;

    Matcher m = SEASON_EP_PATTERN.matcher(text);
    // The first season form (sXXeYY or NxM) ends the scan. "ep" and "episode" matches keep
    // overwriting, so "ep 2 S01E05" yields S01E05 and "ep 2 ep 7" yields episode 7.
    while (m.find()) {
      // Patterns produce either (g1=season, g2=episode) or (g3=season, g4=episode) or episode-only
      // groups
      if (m.group(1) != null && m.group(2) != null) {
        info.season = parseIntSafe(m.group(1));
        info.episode = parseIntSafe(m.group(2));
        break;
      } else if (m.group(3) != null && m.group(4) != null) {
        info.season = parseIntSafe(m.group(3));
        info.episode = parseIntSafe(m.group(4));
        break;
      } else if (m.group(5) != null) {
        // "episode x"
        info.episode = parseIntSafe(m.group(5));
        // continue - a later season/episode pattern takes precedence
      } else if (m.group(6) != null) {
        info.episode = parseIntSafe(m.group(6));
      }
    }
    return info;
  }

  /**
   * The regex groups hold at most three digits, so overflow cannot occur. Callers read 0 as
   * absent.
   */
  private int parseIntSafe(String s) {
    try {
      return Integer.parseInt(s);
    } catch (Exception e) {
      return 0;
    }
  }

  private String normalize(String s) {
    if (s == null) return "";
    // Locale.ROOT keeps lowercasing independent of the default locale. Non-ASCII letters are then
    // dropped by the filter below.
    String out = s.toLowerCase(Locale.ROOT).trim();
    // replace common separators with space
    out = out.replaceAll("[_\\-\\.]+", " ");
    // remove punctuation
    out = out.replaceAll("[^a-z0-9 ]", "");
    // collapse spaces
    out = out.replaceAll("\\s+", " ").trim();
    return out;
  }
}
