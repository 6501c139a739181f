// Stand-in for ExoPlayer's PlayerView: a black frame holding its player; nothing is rendered.
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class PlayerView extends FrameLayout {
    public ExoPlayer player;
    public boolean useController;
    public boolean controllerAutoShow;

    /**
     * No layout is inflated, unlike ExoPlayer's view, so no surface or controller views exist.
     */
    public PlayerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
    }

    public void setControllerAutoShow(boolean controllerAutoShow) {
        this.controllerAutoShow = controllerAutoShow;
    }

    public void setPlayer(ExoPlayer player) {
        this.player = player;
    }
}
