/*
 * Dispatches the screen's buttons by mode. Opening the site uses a VIEW intent on the server base
 * address. A device sync runs on the worker. The remaining modes call the activity directly.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jalvora.fluxtv.MainActivity;

/**
 * Modes 0 and 1 open the FluxTV site, 3 syncs the device again, 5 opens the account dialog and 6
 * plays the current item full screen.
 */
public class MainClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int mode;

    public MainClickListener(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
            case 1:
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FluxDeviceManager.serverBase())));
                return;
            case 3:
                activity.statusView.setText("Sincronizare dispozitiv…");
                // The sync does network work, so it runs on the worker. MainTask then posts its
                // result back to the UI thread.
                activity.worker.execute(new MainTask(activity, 6));
                return;
            case 5:
                activity.showAccountDialog();
                return;
            default:
                // This does nothing when nothing is playing.
                if (activity.currentItem != null) activity.openItem(activity.currentItem);
        }
    }
}
