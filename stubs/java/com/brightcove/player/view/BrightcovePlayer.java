/*
 * Stand-in for the Brightcove Player SDK's BrightcovePlayer activity, written for this app from
 * its callers (DrmPlayerActivity); not the library's code. Holds the subclass's video view and
 * passes the life cycle to it: playback pauses with the activity and goes on when it resumes; a
 * configuration change is emitted as CONFIGURATION_CHANGED.
 */
package com.brightcove.player.view;

import android.app.Activity;
import android.content.res.Configuration;

import com.brightcove.player.event.EventType;

public class BrightcovePlayer extends Activity {

    public static final String TAG = BrightcovePlayer.class.getSimpleName();

    protected BaseVideoView brightcoveVideoView;
    private boolean playingBeforePause;

    @Override
    protected void onResume() {
        super.onResume();
        if (playingBeforePause && brightcoveVideoView != null) {
            playingBeforePause = false;
            brightcoveVideoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (brightcoveVideoView != null && brightcoveVideoView.isPlaying()) {
            playingBeforePause = true;
            brightcoveVideoView.pause();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (brightcoveVideoView != null) {
            brightcoveVideoView.getEventEmitter().emit(EventType.CONFIGURATION_CHANGED);
        }
    }
}
