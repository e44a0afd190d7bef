package com.vb.ontheweb.util;

import android.content.res.Configuration;
import android.support.v7.app.AppCompatActivity;

import com.brightcove.player.event.EventType;
import com.brightcove.player.view.BaseVideoView;

/**
 * Base of PlayerActivity: holds its video view and passes the life cycle to it. Playback pauses
 * with the activity and goes on when it resumes; a configuration change reaches the view's
 * listeners as CONFIGURATION_CHANGED.
 */
public class BrightcovePlayerActivity extends AppCompatActivity {

    protected static final String TAG = BrightcovePlayerActivity.class.getSimpleName();

    protected BaseVideoView baseVideoView;
    private boolean playingBeforePause;

    @Override
    protected void onResume() {
        super.onResume();
        if (playingBeforePause && baseVideoView != null) {
            playingBeforePause = false;
            baseVideoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (baseVideoView != null && baseVideoView.isPlaying()) {
            playingBeforePause = true;
            baseVideoView.pause();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (baseVideoView != null) {
            baseVideoView.getEventEmitter().emit(EventType.CONFIGURATION_CHANGED);
        }
    }
}
