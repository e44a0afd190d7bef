/*
 * Stand-in for ExoPlayer's AdaptiveTrackSelection, written for this app (OfflineVideoPlayerActivity); not ExoPlayer's
 * code. Only the members the app calls (the stand-in player plays each stream as it is: nothing to select).
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public final class AdaptiveTrackSelection {
    private AdaptiveTrackSelection() {
    }

    public static final class Factory implements TrackSelection.Factory {
        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
