/*
 * Stand-in for ExoPlayer's DefaultBandwidthMeter, written for this app (OfflineVideoPlayerActivity); not ExoPlayer's
 * code. Only the members the app calls (nothing here measures bandwidth: every stream is a local file).
 */
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}
