/*
 * Scrolls the content list to the stored position. It is meant to be posted, so the scroll happens
 * after the list has taken its new items.
 */
package unnamed;

import com.jalvora.fluxtv.MainActivity;

/** Scrolls the content list to a position. */
public class ScrollPositionTask implements Runnable {
    public final int position;
    public final int mode;
    public final MainActivity activity;

    public ScrollPositionTask(int position, int mode, MainActivity activity) {
        this.position = position;
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.contentList.scrollToPosition(position);
    }
}
