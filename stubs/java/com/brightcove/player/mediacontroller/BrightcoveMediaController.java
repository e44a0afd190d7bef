/*
 * Stand-in for the Brightcove Player SDK's BrightcoveMediaController, written for this app from its
 * callers; not the library's code. Inflates the app's control layout into the video view (so the
 * controls are found with videoView.findViewById) and makes the control with id "play" toggle
 * between start and pause.
 */
package com.brightcove.player.mediacontroller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.brightcove.player.view.BaseVideoView;

public class BrightcoveMediaController {

    public BrightcoveMediaController(final BaseVideoView videoView, int layoutId) {
        Context context = videoView.getContext();
        View controls = LayoutInflater.from(context).inflate(layoutId, videoView, false);
        videoView.addView(controls);
        int playId = context.getResources().getIdentifier("play", "id", context.getPackageName());
        View play = playId != 0 ? controls.findViewById(playId) : null;
        if (play != null) {
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    } else {
                        videoView.start();
                    }
                }
            });
        }
    }
}
