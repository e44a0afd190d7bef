/*
 * Stand-in for ExoPlayer's C, written for this app (OfflineVideoPlayerActivity); not ExoPlayer's
 * code. Only the members the app calls.
 */
package com.google.android.exoplayer2;

public final class C {
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
    /** A length that is not known (DataSpec, DataSource.open). */
    public static final long LENGTH_UNSET = -1;
    /** What DataSource.read answers at the end of the stream. */
    public static final int RESULT_END_OF_INPUT = -1;

    private C() {
    }
}
