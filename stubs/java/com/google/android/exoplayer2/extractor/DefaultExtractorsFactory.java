/*
 * Stand-in for ExoPlayer's DefaultExtractorsFactory, written for this app (OfflineVideoPlayerActivity); not ExoPlayer's
 * code. Only the members the app calls (the stand-in player knows a stream by its first bytes itself).
 */
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
