/*
 * Stand-in for ExoPlayer's SingleSampleMediaSource, written for this app (OfflineVideoPlayerActivity
 * gives it the subtitle file); not ExoPlayer's code. One stream, read through the given
 * DataSource.Factory; the stand-in player knows the stream by its first bytes, not by the format.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.util.Pair;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSource;

import java.util.Collections;
import java.util.List;

public final class SingleSampleMediaSource implements MediaSource {
    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;

    public SingleSampleMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Format format, long durationUs) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public List<Pair<Uri, DataSource.Factory>> getStreams() {
        return Collections.singletonList(Pair.create(uri, dataSourceFactory));
    }
}
