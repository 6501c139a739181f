package com.jalvora.fluxtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.FluxServer;
import unnamed.DeviceCredentials;
import unnamed.FluxDeviceManager;
import unnamed.ExoPlayer;

public class DeviceSyncTest extends AppHarness {
    @Test
    public void firstStartRegistersSyncsAndKeepsTheCredentialsEncrypted() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(5, activity.tabBar.getChildCount());
        button(activity.getWindow().getDecorView(), "DISPOZITIV");
        ViewGroup root = (ViewGroup) activity.splashView.getParent();
        assertSame(activity.splashView, root.getChildAt(root.getChildCount() - 1));
        settle(activity);

        DeviceCredentials saved = activity.deviceManager.loadCredentials();
        FluxServer.Device device = server.devices.get(saved.id);
        assertEquals(device.key, saved.key);
        assertEquals(device.pairingCode, saved.pairingCode);
        String file = activity.getSharedPreferences("fluxtv_device", Context.MODE_PRIVATE).getAll().toString();
        assertFalse(file.contains(saved.id));
        assertFalse(file.contains(saved.key));
        DeviceCredentials again = new FluxDeviceManager(activity, 6).loadCredentials();
        assertEquals(saved.id, again.id);
        assertEquals(saved.key, again.key);

        assertEquals(View.GONE, activity.splashView.getVisibility());
        assertEquals(View.VISIBLE, activity.warningView.getVisibility());
        assertEquals("Perioadă de probă: 7 zile rămase · apasă pentru detalii", activity.warningView.getText().toString());
    }

    @Test
    public void anExpiredDeviceShowsTheBannerAndLoadsNoPlaylist() {
        MainActivity first = launch();
        button(first.contentList, "Știri Unu").performClick();
        ExoPlayer player = first.playback;
        server.age(first.deviceManager.loadCredentials().id, 8);
        button(first.getWindow().getDecorView(), "↻ Sincronizează").performClick();
        settle(first);
        assertEquals("Licența a expirat · apasă pentru detalii", first.warningView.getText().toString());
        assertTrue(player.released);
        assertEquals(View.GONE, first.playerPanel.getVisibility());
        assertTrue(cards(first).isEmpty());
        tab(first, "live");
        assertTrue(cards(first).isEmpty());

        MainActivity second = launch();
        assertEquals("Licența a expirat · apasă pentru detalii", second.warningView.getText().toString());
        assertNull(second.catalog);
        assertTrue(cards(second).isEmpty());
    }

    @Test
    public void theAccountDialogShowsCopiesOpensTheSiteAndSwitchesPlaylists() {
        MainActivity activity = launch();
        DeviceCredentials saved = activity.deviceManager.loadCredentials();
        activity.warningView.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TypedValue light = new TypedValue();
        dialog.getContext().getTheme().resolveAttribute(android.R.attr.isLightTheme, light, true);
        assertEquals(0, light.data);
        View box = shadowOf(dialog).getView();
        String shown = texts(box);
        assertTrue(shown.contains("Device ID\n" + saved.id));
        assertTrue(shown.contains("Device Key\n" + saved.key));
        assertTrue(shown.contains("Cod temporar: " + saved.pairingCode));

        button(box, "Copiază Device Key").performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(saved.key, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        button(box, "Verifică e-mail / Recuperează licența").performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.base, browser.getDataString());

        ListView playlists = (ListView) views(box).stream().filter(v -> v instanceof ListView).findFirst().get();
        assertEquals(2, playlists.getCount());
        assertTrue(playlists.isItemChecked(0));
        playlists.performItemClick(null, 1, 1);
        settle(activity);
        assertEquals(2, activity.currentPlaylist.id);
        assertEquals("Știri Unu HD", cards(activity).get(0));
    }

    @Test
    public void aRefusedSyncShowsTheError() {
        MainActivity activity = launch();
        server.devices.get(activity.deviceManager.loadCredentials().id).key = "00000000-00000000";
        button(activity.getWindow().getDecorView(), "↻ Sincronizează").performClick();
        settle(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Eroare", shadowOf(dialog).getTitle().toString());
        assertEquals("invalid device key", shadowOf(dialog).getMessage().toString());
        assertEquals("Sincronizarea a eșuat", activity.statusView.getText().toString());
    }
}
