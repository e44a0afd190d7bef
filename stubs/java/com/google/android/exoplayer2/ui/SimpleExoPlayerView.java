/*
 * Stand-in for ExoPlayer's SimpleExoPlayerView, written for this app (OfflineVideoPlayerActivity);
 * not ExoPlayer's code. A FrameLayout with a subtitle TextView (filled from the WebVTT cues of the
 * player's source) and the app's controller layout (R.layout.exo_playback_control_view: play and
 * pause buttons that drive the player). Only the members the app calls.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.vb.ontheweb.R;

/**
 * Unlike ExoPlayer's view, nothing here renders video: there is no surface, and only the play and
 * pause buttons of the controller are wired, setting playWhenReady on the attached player and
 * redrawn from its onPlayerStateChanged events.
 */
public class SimpleExoPlayerView extends FrameLayout {
    private final TextView subtitleView;
    private final View controller;
    private final View playButton;
    private final View pauseButton;
    private SimpleExoPlayer player;

    private final Player.EventListener listener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            update();
        }
    };

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        subtitleView = new TextView(context);
        subtitleView.setTextColor(Color.WHITE);
        subtitleView.setGravity(Gravity.CENTER);
        LayoutParams subtitleParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        subtitleParams.bottomMargin = (int) (64 * getResources().getDisplayMetrics().density);
        addView(subtitleView, subtitleParams);
        controller = LayoutInflater.from(context).inflate(R.layout.exo_playback_control_view, this, false);
        addView(controller);
        playButton = controller.findViewById(R.id.exo_play);
        pauseButton = controller.findViewById(R.id.exo_pause);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.setPlayWhenReady(true);
                }
            }
        });
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.setPlayWhenReady(false);
                }
            }
        });
        update();
    }

    public void setPlayer(SimpleExoPlayer player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(listener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(listener);
        }
        update();
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public void setUseController(boolean useController) {
        controller.setVisibility(useController ? VISIBLE : GONE);
    }

    /**
     * This stub hands back a plain TextView, where ExoPlayer's view hands back its SubtitleView.
     */
    public TextView getSubtitleView() {
        return subtitleView;
    }

    private void update() {
        int state = player == null ? Player.STATE_IDLE : player.getPlaybackState();
        boolean playing = player != null && player.getPlayWhenReady()
                && (state == Player.STATE_READY || state == Player.STATE_BUFFERING);
        playButton.setVisibility(playing ? GONE : VISIBLE);
        pauseButton.setVisibility(playing ? VISIBLE : GONE);
        // The text of every cue is shown at once while a source is prepared, not timed to the
        // playback position as in ExoPlayer.
        subtitleView.setText(player == null ? null : player.getSubtitleText());
    }
}
