/*
 * Callbacks a music player reports through: preparation, play state, track changes by position,
 * buffering percent and loaded album art.
 */
package com.vb.ontheweb.musicplayer;

import android.graphics.Bitmap;

public interface PlaybackListener {
    void onPreparing();

    void onPrepared();

    void onPlay();

    void onPause();

    void onStop();

    void onComplete();

    void onPrevious(int position);

    void onNext(int position);

    void onBufferingUpdate(int percent);

    void albumArtLoaded(Bitmap resource);
}
