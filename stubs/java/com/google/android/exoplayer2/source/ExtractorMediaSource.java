/*
 * Stand-in for ExoPlayer's ExtractorMediaSource, written for this app (OfflineVideoPlayerActivity);
 * not ExoPlayer's code. One stream (a media file), read through the given DataSource.Factory.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;
import android.util.Pair;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.util.Collections;
import java.util.List;

public final class ExtractorMediaSource implements MediaSource {

    /** The app passes none; the stand-in reports nothing through it. */
    public interface EventListener {
    }

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, DefaultExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public List<Pair<Uri, DataSource.Factory>> getStreams() {
        return Collections.singletonList(Pair.create(uri, dataSourceFactory));
    }
}
