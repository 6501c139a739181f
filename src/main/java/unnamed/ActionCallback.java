/*
 * Routes a card's click by the card's type and the screen's current view mode. A series is opened
 * by loading its episodes on the activity's worker and then handing them to showSeasons on the UI
 * thread. A season card later narrows activity.episodes to that season. Live and radio items can
 * start a panel player, whose programme guide is fetched on the worker and formatted by describe.
 * Every step that changes the activity's views runs back on the UI thread.
 */
package unnamed;

import android.view.View;

import com.jalvora.fluxtv.MainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

/**
 * Mode 17, a card's click: a season card shows its episodes, a series in the catalogue opens its
 * seasons, live and radio play in the mini player, anything else opens full screen.
 */
public class ActionCallback implements Consumer<ChannelItem> {
    public final int mode;
    public final MainActivity activity;

    public ActionCallback(int mode, MainActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void accept(ChannelItem item) {
        if (item.type.equals("season")) {
            showSeason(item);
        } else if (activity.viewMode.equals("episodes")) {
            activity.openItem(item);
        } else if (item.type.equals("series")) {
            openSeries(item);
        } else if ((item.type.equals("live") || item.type.equals("radio")) && activity.account.miniPlayer) {
            play(item);
        } else {
            activity.openItem(item);
        }
    }

    public void showSeason(ChannelItem season) {
        ArrayList<ChannelItem> list = new ArrayList<>();
        // Episodes are matched by season number alone. An empty activity.episodes gives an empty
        // list, and the status line then shows 0 episodes.
        for (ChannelItem episode : activity.episodes) if (episode.season == season.season) list.add(episode);
        activity.viewMode = "episodes";
        activity.titleView.setText(activity.selectedSeries.name + "  ·  Sezonul " + season.season);
        activity.adapter.setItems(list);
        activity.statusView.setText(list.size() + " episoade · apasă Înapoi pentru sezoane");
        // The scroll is posted to the list rather than run at once, so it runs after the new items
        // have been handed to the adapter.
        activity.contentList.post(new ScrollPositionTask(activity.scrollOffset, 2, activity));
    }

    /** Xtream series load their episodes from the panel; M3U episodes are the catalogue's items. */
    public void openSeries(ChannelItem series) {
        activity.selectedSeries = series;
        // The playlist and the catalogue's series are read here on the UI thread, so the worker
        // uses the ones that were current when the card was clicked.
        ProviderConfig playlist = activity.currentPlaylist;
        ArrayList<ChannelItem> catalogSeries = activity.catalog.series;
        activity.worker.execute(() -> {
            try {
                ArrayList<ChannelItem> list = new ArrayList<>(MediaPlaylistHelper.loadSeriesEpisodes(series, playlist));
                // A URL without username and password parameters is a plain playlist. Its episodes
                // are the catalogue items whose seriesTitle, or whose name when seriesTitle is
                // empty, equals the clicked series' name.
                if (XtreamClient.create(playlist.config) == null) {
                    for (ChannelItem item : catalogSeries) {
                        if ((item.seriesTitle.isEmpty() ? item.name : item.seriesTitle).equals(series.name)) list.add(item);
                    }
                    // Sorts by season, then by episode. For example, S01E02 comes before S02E01,
                    // and S02E01 comes before S02E05.
                    list.sort(Comparator.comparingInt((ChannelItem item) -> item.season).thenComparingInt(item -> item.episode));
                }
                activity.runOnUiThread(() -> {
                    activity.episodes = list;
                    activity.showSeasons();
                });
            } catch (Exception e) {
                activity.runOnUiThread(() -> activity.showError(e));
            }
        });
    }

    /** Plays in the panel and lists the programme guide under it when the account enables it. */
    public void play(ChannelItem item) {
        // The earlier player is released before a new one takes its place in the panel.
        activity.releasePlayer();
        activity.currentItem = item;
        activity.playback = new ExoPlayer(activity);
        activity.playback.play(item.url);
        activity.playerView.setPlayer(activity.playback);
        activity.playerPanel.setVisibility(View.VISIBLE);
        String header = item.name + "\n" + item.group;
        activity.detailsView.setText(header);
        SyncState account = activity.account;
        if (!account.epgEnabled) return;
        ProviderConfig playlist = activity.currentPlaylist;
        Playlist catalog = activity.catalog;
        // The guide loads on the worker, while the header is already on screen. If the load fails,
        // the text reads as unavailable instead of showing an error.
        activity.worker.execute(() -> {
            String guide;
            try {
                guide = describe(MediaPlaylistHelper.loadEpg(item, playlist, catalog, account.epgSource, account.epgXmltvUrl), account);
            } catch (Exception e) {
                guide = "Ghid TV indisponibil";
            }
            String text = header + "\n\n" + guide;
            activity.runOnUiThread(() -> {
                // The check compares by identity. If another item started playing while the guide
                // loaded, this late guide is dropped.
                if (activity.currentItem == item) activity.detailsView.setText(text);
            });
        });
    }

    /** One line per programme, HH:mm–HH:mm, the one on air and the next marked. */
    public static String describe(List<EpgEntry> entries, SyncState account) {
        // An empty guide gives the same text that a failed load gives.
        if (entries.isEmpty()) return "Ghid TV indisponibil";
        // Times are formatted in the JVM's default time zone. Locale.ROOT only fixes the digits.
        SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.ROOT);
        long now = System.currentTimeMillis();
        StringBuilder text = new StringBuilder();
        boolean onAirSeen = false;
        boolean nextMarked = false;
        for (EpgEntry entry : entries) {
            String mark = "";
            // Every entry whose start <= now < stop is marked as on air. The next entry after the
            // on-air one gets the next mark, and only once. For example, with entries 10:00–11:00
            // and 11:00–12:00 and now at 10:30, the first is marked on air and the second next.
            // When no entry is on air, nothing is marked.
            if (account.epgShowNowNext && entry.start <= now && now < entry.stop) {
                mark = "▶ ACUM  ";
                onAirSeen = true;
            } else if (account.epgShowNowNext && onAirSeen && !nextMarked) {
                mark = "URMEAZĂ  ";
                nextMarked = true;
            }
            text.append(mark).append(time.format(new Date(entry.start))).append("–").append(time.format(new Date(entry.stop)))
                    .append("  ").append(entry.title).append('\n');
            if (account.epgShowDescription && !entry.description.isEmpty()) text.append(entry.description).append('\n');
        }
        // Trim drops the newline left after the last entry.
        return text.toString().trim();
    }
}
