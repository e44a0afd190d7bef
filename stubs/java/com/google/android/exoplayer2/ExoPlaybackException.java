/*
 * Stand-in for ExoPlayer's ExoPlaybackException, written for this app (OfflineVideoPlayerActivity); not ExoPlayer's
 * code. Only the members the app calls.
 */
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
