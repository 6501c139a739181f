/*
 * Runs one of three jobs by mode. Mode 6 must run on the worker, because it calls syncDevice and
 * then posts applyAccount to the UI thread. The other two modes touch views, so they need the UI
 * thread. applyAccount installs the synced account and decides what the screen shows.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;

import com.jalvora.fluxtv.MainActivity;

import java.util.ArrayList;

/**
 * Mode 6 syncs the device on the worker, then applies the account on the UI thread. Mode 2 ends
 * the splash fade. Mode 0 brings the season list to its top.
 */
public class MainTask implements Runnable {
    public final MainActivity activity;
    public final int mode;

    public MainTask(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 6:
                try {
                    SyncState state = activity.deviceManager.syncDevice();
                    // Both the result and the failure are posted to the UI thread, because the
                    // views may only be changed there.
                    activity.runOnUiThread(() -> applyAccount(state));
                } catch (Exception e) {
                    activity.runOnUiThread(() -> {
                        activity.showError(e);
                        activity.hideSplash();
                        activity.statusView.setText("Sincronizarea a eșuat");
                    });
                }
                return;
            case 2:
                // The splash is only hidden here. No other state changes.
                activity.splashView.setVisibility(View.GONE);
                return;
            default:
                activity.contentList.scrollToPosition(0);
        }
    }

    public void applyAccount(SyncState state) {
        activity.account = state;
        // A colour that cannot be parsed keeps the activity's current colour, instead of failing
        // the whole sync.
        activity.accentColor = parseColor(state.navActiveColor, activity.accentColor);
        activity.focusColor = parseColor(state.navFocusColor, activity.focusColor);
        // The licence check: an expired device shows the banner, stops playback and drops what was loaded.
        if (state.state.equals("expired")) {
            activity.releasePlayer(); activity.currentItem = null; if (activity.playerPanel != null) activity.playerPanel.setVisibility(View.GONE);
            activity.catalog = null; activity.adapter.setItems(new ArrayList<>());
            activity.warningView.setText("Licența a expirat · apasă pentru detalii");
            activity.warningView.setVisibility(View.VISIBLE);
            activity.titleView.setText("Licență expirată");
            activity.statusView.setText("Licența dispozitivului a expirat");
            activity.hideSplash();
            return;
        }
        if (state.state.equals("trial")) {
            activity.warningView.setText("Perioadă de probă: " + MainActivity.daysRemaining(state.expiresAt) + " · apasă pentru detalii");
            activity.warningView.setVisibility(View.VISIBLE);
        } else {
            activity.warningView.setVisibility(View.GONE);
        }
        // With no playlists, the splash is hidden and nothing is loaded.
        if (state.playlists.isEmpty()) {
            activity.titleView.setText("Niciun playlist pe acest dispozitiv");
            activity.statusView.setText("Adaugă un playlist pe site");
            activity.hideSplash();
            return;
        }
        // The saved playlist id defaults to -1. When nothing was saved, or the saved id is no
        // longer on the account, the first playlist is used.
        long saved = activity.getPreferences(MainActivity.MODE_PRIVATE).getLong("playlist", -1);
        ProviderConfig chosen = state.playlists.get(0);
        // The loop does not stop at the first match, so when ids repeat, the last matching
        // playlist wins.
        for (ProviderConfig playlist : state.playlists) if (playlist.id == saved) chosen = playlist;
        activity.selectPlaylist(chosen);
    }

    public static int parseColor(String value, int fallback) {
        try {
            return Color.parseColor(value);
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
