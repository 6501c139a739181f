/*
 * Drives the app through the sample playlists. The tests check the tabs, the group spinner, the
 * search, the seasons and episodes, favourites that outlast a restart, the scroll position kept
 * per tab, and how a refused playlist is reported.
 */
package com.jalvora.fluxtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.ChannelItem;
import unnamed.ProviderConfig;

public class CatalogTest extends AppHarness {
    /**
     * Reads every spinner label, including those not on screen, in adapter order.
     */
    static List<String> groups(MainActivity activity) {
        ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; i < activity.groupSpinner.getCount(); i++) labels.add(String.valueOf(activity.groupSpinner.getItemAtPosition(i)));
        return labels;
    }

    static void open(MainActivity activity, String card) {
        button(activity.contentList, card).performClick();
        settle(activity);
    }

    @Test
    public void theM3uPlaylistFillsTabsGroupsSearchAndSeasons() {
        MainActivity activity = launch();
        assertEquals(List.of("Știri Unu", "Știri Doi", "Sport Unu"), cards(activity));
        assertEquals(List.of("Toate (3)", "Sport (1)", "Știri (2)"), groups(activity));
        // The search text has a leading space and a different case, yet it still finds the one
        // matching channel.
        activity.searchField.setText(" DOI");
        assertEquals(List.of("Știri Doi"), cards(activity));
        // The second label is "Sport (1)". Combined with the search, which still holds " DOI", it
        // leaves no card, and the status line reports zero titles.
        activity.groupSpinner.setSelection(1);
        settle(activity);
        assertTrue(cards(activity).isEmpty());
        assertEquals("0 titluri · Demo M3U", activity.statusView.getText().toString());

        tab(activity, "movies");
        assertEquals(List.of("Drumul Spre Mare (2020)"), cards(activity));
        tab(activity, "radio");
        assertEquals(List.of("Radio Câmpia", "Radio Demo", "Radio TV Demo"), cards(activity));
        tab(activity, "series");
        assertEquals(List.of("Show Name"), cards(activity));
        // The series tab shows one card for three catalogue items. The third item is episode 5 of
        // season 2, and its series title comes from its name.
        ChannelItem last = activity.catalog.series.get(2);
        assertEquals("Show Name", last.seriesTitle);
        assertEquals(2, last.season);
        assertEquals(5, last.episode);

        open(activity, "Show Name");
        assertEquals(List.of("Sezonul 1 · 2 episoade", "Sezonul 2 · 1 episod"), cards(activity));
        open(activity, "Sezonul 1 · 2 episoade");
        assertEquals(List.of("Show.Name.S01E01", "Show.Name.S01E02"), cards(activity));
        // The first back press goes from the episodes to the season list. The second goes back to
        // the series list.
        activity.onBackPressed();
        assertEquals("seasons", activity.viewMode);
        activity.onBackPressed();
        assertEquals(List.of("Show Name"), cards(activity));
    }

    @Test
    public void theXtreamPlaylistFillsTabsAndLoadsEpisodesFromThePanel() {
        MainActivity activity = launch();
        // The second playlist is the panel one, so its episodes come from the server instead of
        // from the catalogue.
        activity.selectPlaylist(activity.account.playlists.get(1));
        settle(activity);
        assertEquals(List.of("Știri Unu HD", "Știri Doi HD", "Sport Unu HD"), cards(activity));
        tab(activity, "movies");
        assertEquals(List.of("Drumul Spre Mare", "Iarna în Munți"), cards(activity));
        tab(activity, "radio");
        assertEquals(List.of("Radio Demo", "Radio TV Demo"), cards(activity));
        tab(activity, "series");
        open(activity, "Satul de Sus");
        assertEquals(List.of("Sezonul 1 · 2 episoade", "Sezonul 2 · 1 episod"), cards(activity));
        open(activity, "Sezonul 2 · 1 episod");
        assertEquals(List.of("Satul de Sus S02E01 - Întoarcerea"), cards(activity));
        // After sorting, the third episode is the one from season 2, and its URL is built under
        // the server's base address.
        assertTrue(activity.episodes.get(2).url.startsWith(server.base + "series/demo/secret/"));
    }

    @Test
    public void favouritesSurviveARestartAndASeriesCountsOnce() {
        MainActivity activity = launch();
        // A long click adds the item to favourites. The series is kept once, even though it stands
        // for several catalogue items.
        button(activity.contentList, "Sport Unu").performLongClick();
        tab(activity, "series");
        button(activity.contentList, "Show Name").performLongClick();
        tab(activity, "favorites");
        assertEquals(List.of("Sport Unu", "Show Name"), cards(activity));

        // The second launch reads the same preferences, so the favourites are still there. Another
        // long click removes the item, and the favourites tab refreshes at once.
        MainActivity restarted = launch();
        tab(restarted, "favorites");
        assertEquals(List.of("Sport Unu", "Show Name"), cards(restarted));
        button(restarted.contentList, "Sport Unu").performLongClick();
        assertEquals(List.of("Show Name"), cards(restarted));
    }

    // A screen short enough that the live list scrolls its third card to the top.
    @Test
    @Config(qualifiers = "h400dp")
    public void aTabKeepsItsScrollPosition() {
        MainActivity activity = launch();
        // On the 400 dp screen, the live list can scroll its third card to the top. The movies tab
        // then starts at 0, and returning to live restores 2.
        activity.contentList.scrollToPosition(2);
        tab(activity, "movies");
        assertEquals(0, activity.contentList.first);
        tab(activity, "live");
        assertEquals(2, activity.contentList.first);
    }

    @Test
    public void aPlaylistTheServerRefusesShowsTheError() {
        MainActivity activity = launch();
        ProviderConfig wrong = new ProviderConfig();
        wrong.name = "Greșit";
        // The server refuses this password. The body of its answer becomes the dialog's message.
        wrong.config = server.base + "player_api.php?username=demo&password=wrong";
        activity.selectPlaylist(wrong);
        settle(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Eroare", shadowOf(dialog).getTitle().toString());
        assertEquals("{\"user_info\":{\"auth\":0}}", shadowOf(dialog).getMessage().toString());
        // After the error, the list is back at full opacity.
        assertEquals(1f, activity.contentList.getAlpha(), 0f);
    }
}
