/*
 * Stand-in for ExoPlayer's Timeline, written for this app (OfflineVideoPlayerActivity); not ExoPlayer's
 * code. Only the members the app calls (here only as a type of Player.EventListener's arguments).
 */
package com.google.android.exoplayer2;

public final class Timeline {
}
