/*
 * Stand-in for ExoPlayer's DefaultTrackSelector, written for this app (OfflineVideoPlayerActivity); not ExoPlayer's
 * code. Only the members the app calls (the stand-in player plays each stream as it is: nothing to select).
 */
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector {
    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
