package com.jalvora.fluxtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.ChannelItem;
import unnamed.ExoPlayer;

public class PlaybackTest extends AppHarness {
    @Test
    public void aLiveChannelPlaysInThePanelWithItsXmltvGuide() {
        MainActivity activity = launch();
        button(activity.contentList, "Știri Unu").performClick();
        ExoPlayer player = activity.playback;
        assertEquals(server.base + "stream/live/stiri1.ts", player.url);
        assertTrue(player.playing);
        assertSame(player, activity.playerView.player);
        assertEquals(View.VISIBLE, activity.playerPanel.getVisibility());
        settle(activity);
        String details = activity.detailsView.getText().toString();
        assertTrue(details, details.startsWith("Știri Unu\nȘtiri\n\n"));
        assertTrue(details, details.contains("Matinalul de știri"));
        assertTrue(details, details.contains("▶ ACUM"));

        button(activity.playerPanel, "⛶ Ecran complet").performClick();
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(player.url, full.getStringExtra("url"));
        assertEquals("Știri Unu", full.getStringExtra("name"));

        tab(activity, "movies");
        assertFalse(player.playing);
        assertNull(activity.playback);
        assertEquals(View.GONE, activity.playerPanel.getVisibility());
    }

    @Test
    public void anXtreamChannelListsTheShortEpg() {
        MainActivity activity = launch();
        activity.selectPlaylist(activity.account.playlists.get(1));
        settle(activity);
        button(activity.contentList, "Sport Unu HD").performClick();
        settle(activity);
        assertEquals(server.base + "live/demo/secret/1003.ts", activity.playback.url);
        String details = activity.detailsView.getText().toString();
        assertTrue(details, details.contains("Magazin sportiv\nRezumatele etapei."));
        assertTrue(details, details.contains("Tenis\nTurneu internațional."));
    }

    @Test
    public void aMovieOpensThePlayerActivityWhichReleasesOnDestroy() {
        MainActivity activity = launch();
        tab(activity, "movies");
        button(activity.contentList, "Drumul Spre Mare (2020)").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(server.base + "stream/movie/drumul-spre-mare.mp4", intent.getStringExtra("url"));
        assertEquals("Drumul Spre Mare (2020)", intent.getStringExtra("name"));

        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        ExoPlayer player = controller.get().playback;
        assertEquals(intent.getStringExtra("url"), player.url);
        assertTrue(player.playing);
        assertTrue(texts(controller.get().getWindow().getDecorView()).contains("Drumul Spre Mare (2020)"));
        controller.destroy();
        assertTrue(player.released);

        activity.openItem(new ChannelItem());
        assertEquals("Indisponibil", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
