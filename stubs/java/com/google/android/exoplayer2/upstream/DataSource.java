/*
 * Stand-in for ExoPlayer's DataSource, written for this app (OfflineVideoPlayerActivity and
 * util.EncryptedFileDataSourceFactory); not ExoPlayer's code. Only the members the app and the
 * stand-in player use.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {

    interface Factory {
        DataSource createDataSource();
    }

    /** Opens the stream at dataSpec.position; answers the number of bytes that can be read, or C.LENGTH_UNSET. */
    long open(DataSpec dataSpec) throws IOException;

    /** Answers the number of bytes read, or C.RESULT_END_OF_INPUT at the end of the stream. */
    int read(byte[] buffer, int offset, int readLength) throws IOException;

    Uri getUri();

    void close() throws IOException;
}
