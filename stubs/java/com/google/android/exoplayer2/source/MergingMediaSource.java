/*
 * Stand-in for ExoPlayer's MergingMediaSource, written for this app (OfflineVideoPlayerActivity);
 * not ExoPlayer's code. Plays the streams of all the sources it merges.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.util.Pair;

import com.google.android.exoplayer2.upstream.DataSource;

import java.util.ArrayList;
import java.util.List;

public final class MergingMediaSource implements MediaSource {
    private final MediaSource[] mediaSources;

    public MergingMediaSource(MediaSource... mediaSources) {
        this.mediaSources = mediaSources;
    }

    @Override
    public List<Pair<Uri, DataSource.Factory>> getStreams() {
        List<Pair<Uri, DataSource.Factory>> streams = new ArrayList<>();
        for (MediaSource mediaSource : mediaSources) {
            streams.addAll(mediaSource.getStreams());
        }
        return streams;
    }
}
