// Stand-in for the ExoPlayer player: keeps the URL it plays; nothing is decoded.
package unnamed;

import android.content.Context;

public class ExoPlayer {
    public final Context context;
    public String url;
    public boolean playing;
    public boolean released;

    public ExoPlayer(Context context) {
        this.context = context;
    }

    public void play(String url) {
        this.url = url;
        playing = !released;
    }

    public void release() {
        playing = false;
        released = true;
    }
}
