/*
 * Fetches episode titles from TVDB, TMDB or Kitsu on a background SwingWorker and shows each
 * result as a new closable tab in the episodes tab pane. The three public loaders only wrap a
 * service call in a Task. The shared executeWorker runs that task off the event thread and then,
 * back on the event thread, builds the tab through EpisodesPanel, selects it and clears the input.
 * On failure it shows an error dialog, and in every case it finishes by refreshing the find
 * button.
 */
package app.valrevo.ihm.episodes;

import app.valrevo.ihm.panel.EpisodesPanel;
import app.valrevo.ihm.util.I18n;
import app.valrevo.service.KitsudbService;
import app.valrevo.service.TmdbService;
import app.valrevo.service.TvdbService;
import app.valrevo.service.dto.tvdb.TvdbLanguage;
import app.valrevo.service.dto.tvdb.TvdbSeasonType;
import app.valrevo.service.enums.FormatTitleSeasonEnum;
import app.valrevo.service.enums.KitsuLanguageEnum;
import app.valrevo.service.enums.SeasonEnum;
import app.valrevo.service.enums.TmdbLanguageEnum;

import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

public class EpisodesLoader {

	private final TvdbService tvdbService;
	private final TmdbService tmdbService;
	private final KitsudbService kitsuService;
	private final EpisodesTabbedPane episodesTabs;
	private final EpisodesPanel episodesPanel;

	public EpisodesLoader(
			TvdbService tvdbService,
			TmdbService tmdbService,
			KitsudbService kitsuService,
			EpisodesTabbedPane episodesTabs,
			EpisodesPanel episodesPanel) {

		this.tvdbService = tvdbService;
		this.tmdbService = tmdbService;
		this.kitsuService = kitsuService;
		this.episodesTabs = episodesTabs;
		this.episodesPanel = episodesPanel;
	}

	// -------------------------
	// TVDB
	// -------------------------
	public void loadEpisodesTvdbAsync(
			String id,
			TvdbLanguage language,
			SeasonEnum season,
			String title,
			TvdbSeasonType seasonType,
			FormatTitleSeasonEnum formatEnum) {

		// The title is passed to the service and is also used as the label of the new tab.
		executeWorker(
				() -> tvdbService.getEpisodeTitles(title, id, season, language, seasonType, formatEnum),
				title
		);
	}

	// -------------------------
	// TMDB
	// -------------------------
	public void loadEpisodesTmdbAsync(
			int id,
			TmdbLanguageEnum language,
			SeasonEnum season,
			String title,
			FormatTitleSeasonEnum formatEnum) {

		// Here the title only labels the tab; the service call uses the numeric id.
		executeWorker(
				() -> tmdbService.loadEpisodes(id, language, season, formatEnum),
				title
		);
	}

	// -------------------------
	// Kitsu
	// -------------------------
	public void loadEpisodesKitsuAsync(
			int id,
			KitsuLanguageEnum language,
			SeasonEnum season,
			String title,
			FormatTitleSeasonEnum formatEnum) {

		executeWorker(
				() -> kitsuService.getEpisodeTitles(id, language, title, formatEnum),
				title
		);
	}

	// -------------------------
	// SwingWorker générique
	// -------------------------
	private void executeWorker(
			Task<List<String>> task,
			String title) {

		// Each call makes a new worker, because a SwingWorker can run only once. Several loads can
		// therefore run at the same time, and each adds its own tab when it ends.
		SwingWorker<List<String>, Void> worker = new SwingWorker<>() {

			@Override
			protected List<String> doInBackground() throws Exception {
				// Runs on a worker thread, so the network call does not block the Swing event
				// thread.
				return task.run();
			}

			@Override
			protected void done() {
				try {
					// done runs on the event thread. get() rethrows a failure of the task wrapped
					// in an ExecutionException, so that failure lands in the catch below.
					List<String> episodes = get();

					JPanel episodeTab = episodesPanel.createEpisodeTab(episodes);

					episodesTabs.addTab(title, episodeTab);
					// The index is looked up after addTab because setTabComponentAt needs the
					// position of the tab just added.
					int index = episodesTabs.indexOfComponent(episodeTab);

					episodesTabs.setTabComponentAt(
							index,
							episodesPanel.createTabHeader(title, episodeTab)
					);

					episodesTabs.setSelectedComponent(episodeTab);
					// The input is cleared only after a success, so after a failed load the user
					// can retry the same entry.
					episodesPanel.clearInput();

				} catch (Exception ex) {
					JOptionPane.showMessageDialog(
							episodesPanel,
							I18n.t("msg.erreur.chargement") + ex.getMessage(),
							I18n.t("titre.erreur"),
							JOptionPane.ERROR_MESSAGE
					);
					ex.printStackTrace();
				} finally {
					// Runs after both success and failure, so the find button is set again
					// whichever way the load ended.
					episodesPanel.updateFindButtonState();
				}
			}
		};

		worker.execute();
	}

	/**
	 * Unlike Supplier, this lets the service lambdas throw checked exceptions, which then come
	 * back through get() in done.
	 */
	@FunctionalInterface
	private interface Task<T> {
		T run() throws Exception;
	}
}
