/*
 * Stand-in for ExoPlayer's MimeTypes, written for this app (OfflineVideoPlayerActivity); not ExoPlayer's
 * code. Only the members the app calls.
 */
package com.google.android.exoplayer2.util;

public final class MimeTypes {
    public static final String TEXT_VTT = "text/vtt";

    private MimeTypes() {
    }
}
