/*
 * Stand-in for ExoPlayer's MediaSource, written for this app (OfflineVideoPlayerActivity); not
 * ExoPlayer's code. The stand-in player asks a source for its streams and reads each one itself.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.util.Pair;

import com.google.android.exoplayer2.upstream.DataSource;

import java.util.List;

public interface MediaSource {
    /** The streams this source plays: each one's URI with the factory of the DataSource that reads it. */
    List<Pair<Uri, DataSource.Factory>> getStreams();
}
