/*
 * Keeps the player view and, when initSystembar is called with the player's activity, makes the
 * status bar translucent and asks the view to hide it.
 */
package com.sp.hd.mx.videoplayer.player_video;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Sets up the system bars for the player and tells the player view when the status bar goes.
 */
public class VideoCurrentPlayer {

    public interface VideoPlayerView {
        void hideStatusBar();

        void showStatusBar();
    }

    private final VideoPlayerView mView;

    public VideoCurrentPlayer(VideoPlayerView view) {
        mView = view;
    }

    /**
     * Lays the player under a translucent status bar, which starts hidden.
     */
    public void initSystembar(Activity activity) {
        // The translucent flag lets the player's content draw beneath the status bar.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mView.hideStatusBar();
    }
}
