package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.jalvora.fluxtv.MainActivity;

/** A tap in the account dialog's list selects the playlist at that position. */
public class PlaylistItemClickListener implements AdapterView.OnItemClickListener {
    public final MainActivity activity;

    public PlaylistItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectPlaylist(activity.account.playlists.get(position));
    }
}
