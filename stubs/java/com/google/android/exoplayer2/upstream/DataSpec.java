/*
 * Stand-in for ExoPlayer's DataSpec, written for this app; not ExoPlayer's code. The stand-in player
 * opens each stream from its start (DataSpec(Uri)); the four-argument form asks a DataSource for a
 * part of a stream (from position, length bytes or C.LENGTH_UNSET for the rest;
 * the key is not used).
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import com.google.android.exoplayer2.C;

public final class DataSpec {
    public final Uri uri;
    public final long position;
    public final long length;

    public DataSpec(Uri uri) {
        this(uri, 0, C.LENGTH_UNSET, null);
    }

    public DataSpec(Uri uri, long position, long length, String key) {
        this.uri = uri;
        this.position = position;
        this.length = length;
    }
}
