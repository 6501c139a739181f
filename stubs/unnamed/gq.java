// Stand-in for the ExoPlayer player (obfuscated name kept): keeps the URL it plays; nothing is decoded.
package unnamed;

import android.content.Context;

public class gq {
    public final Context context;
    public String url;
    public boolean playing;
    public boolean released;

    public gq(Context context) {
        this.context = context;
    }

    public void play(String url) {
        this.url = url;
        playing = !released;
    }

    public void x() {
        playing = false;
        released = true;
    }
}
