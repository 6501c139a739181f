/*
 * Loads the given playlist on the worker thread and then installs it on the UI thread. The list is
 * dimmed during the load and returned to full opacity on success. The splash is hidden whether the
 * load succeeds or fails.
 */
package unnamed;

import com.jalvora.fluxtv.MainActivity;

/** Mode 8 loads a playlist on the worker and shows it; the list is dimmed while it loads. */
public class BackgroundTask implements Runnable {
    public final MainActivity activity;
    public final int mode;
    public final ProviderConfig config;

    public BackgroundTask(MainActivity activity, int mode, ProviderConfig config) {
        this.activity = activity;
        this.mode = mode;
        this.config = config;
    }

    @Override
    public void run() {
        activity.runOnUiThread(() -> activity.contentList.setAlpha(0.4f));
        try {
            Playlist playlist = MediaPlaylistHelper.loadPlaylist(config, activity.deviceManager);
            // The account's own radios are appended after the playlist's radios, so they show in
            // the radio tab.
            playlist.radio.addAll(activity.account.radios);
            activity.runOnUiThread(() -> {
                activity.catalog = playlist;
                activity.contentList.setAlpha(1f);
                // Re-selecting the current tab redraws that tab from the new catalogue.
                activity.selectTab(activity.currentTab);
                activity.hideSplash();
            });
        } catch (Exception e) {
            activity.runOnUiThread(() -> {
                activity.showError(e);
                activity.hideSplash();
            });
        }
    }
}
