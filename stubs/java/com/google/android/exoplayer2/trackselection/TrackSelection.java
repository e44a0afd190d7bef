/*
 * Stand-in for ExoPlayer's TrackSelection, written for this app (OfflineVideoPlayerActivity); not ExoPlayer's
 * code. Only the members the app calls.
 */
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
