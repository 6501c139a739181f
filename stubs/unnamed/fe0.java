// Stand-in for ExoPlayer's PlayerView (obfuscated name kept): a black frame holding its player; nothing is rendered.
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class fe0 extends FrameLayout {
    public gq player;
    public boolean useController;
    public boolean controllerAutoShow;

    public fe0(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
    }

    public void setControllerAutoShow(boolean controllerAutoShow) {
        this.controllerAutoShow = controllerAutoShow;
    }

    public void setPlayer(gq player) {
        this.player = player;
    }
}
