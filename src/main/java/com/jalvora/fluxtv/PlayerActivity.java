/*
 * Plays one stream full screen. onCreate stacks a player view and a title bar in a frame, starts a
 * player on the intent's "url" extra and attaches it to the view. onDestroy releases that player
 * before the activity goes.
 */
package com.jalvora.fluxtv;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import unnamed.ExoPlayer;
import unnamed.PlayerView;

/** Full-screen player for the "url" extra, with the "name" extra shown over it. */
public final class PlayerActivity extends Activity {
    public PlayerView playerView;
    public ExoPlayer playback;

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        playerView = new PlayerView(this); playerView.setUseController(true);
        root.addView(playerView, new FrameLayout.LayoutParams(-1, -1));
        TextView title = new TextView(this); title.setText(getIntent().getStringExtra("name")); title.setTextColor(Color.WHITE); title.setTextSize(18); title.setPadding(24, 16, 24, 16);
        // The title is added after the player view, so the frame draws it over the top edge of the
        // video. The values -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        root.addView(title, new FrameLayout.LayoutParams(-1, -2, Gravity.TOP));
        setContentView(root);
        playback = new ExoPlayer(this); playback.play(getIntent().getStringExtra("url")); playerView.setPlayer(playback);
    }

    /**
     * The player is released and set to null before the view is detached from it. The null check
     * keeps a repeated call from releasing it twice.
     */
    @Override public final void onDestroy() { if (playback != null) { playback.release(); playback = null; } playerView.setPlayer(null); super.onDestroy(); }
}
