/*
 * Stand-in for ExoPlayer's Format, written for this app (OfflineVideoPlayerActivity); not ExoPlayer's
 * code. Only the members the app calls.
 */
package com.google.android.exoplayer2;

public final class Format {
    public static final int NO_VALUE = -1;

    private Format() {
    }

    /** The stand-in player knows a stream by its first bytes, so the format keeps nothing. */
    public static Format createTextSampleFormat(String id, String sampleMimeType, int selectionFlags, String language) {
        return new Format();
    }
}
