/*
 * Sets the activity's status line to the stored text. It is meant to be posted to the UI thread.
 */
package unnamed;

import com.jalvora.fluxtv.MainActivity;

/** Shows a text in the status line. */
public class StatusMessageTask implements Runnable {
    public final MainActivity activity;
    public final String text;
    public final int mode;

    public StatusMessageTask(MainActivity activity, String text, int mode) {
        this.activity = activity;
        this.text = text;
        this.mode = mode;
    }

    @Override
    public void run() {
        activity.statusView.setText(text);
    }
}
