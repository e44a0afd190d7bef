/*
 * Stand-in for ExoPlayer's DefaultDataSourceFactory, written for this app (OfflineVideoPlayerActivity
 * reads its subtitle file through it); not ExoPlayer's code. Its data sources read local files
 * (file: URIs) only; the user agent and the bandwidth meter are not used.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.C;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Each createDataSource call gives a new data source over a RandomAccessFile, opened at the
 * DataSpec position and read until the requested length or the file's end, whichever comes first;
 * any non-file scheme fails in open with an IOException.
 */
public final class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter listener) {
    }

    @Override
    public DataSource createDataSource() {
        return new LocalFileDataSource();
    }

    private static final class LocalFileDataSource implements DataSource {
        private RandomAccessFile file;
        private Uri uri;
        private long bytesRemaining;

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            if (!"file".equals(dataSpec.uri.getScheme())) {
                throw new IOException("Not a local file: " + dataSpec.uri);
            }
            uri = dataSpec.uri;
            file = new RandomAccessFile(dataSpec.uri.getPath(), "r");
            file.seek(dataSpec.position);
            bytesRemaining = dataSpec.length == C.LENGTH_UNSET ? file.length() - dataSpec.position : dataSpec.length;
            return bytesRemaining;
        }

        @Override
        public int read(byte[] buffer, int offset, int readLength) throws IOException {
            if (bytesRemaining == 0) {
                return C.RESULT_END_OF_INPUT;
            }
            int n = file.read(buffer, offset, (int) Math.min(readLength, bytesRemaining));
            if (n == -1) {
                return C.RESULT_END_OF_INPUT;
            }
            bytesRemaining -= n;
            return n;
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public void close() throws IOException {
            uri = null;
            if (file != null) {
                file.close();
                file = null;
            }
        }
    }
}
