/*
 * Stand-in for the Brightcove Player SDK's DownloadStatus, written for this app from its callers;
 * not the library's code. The state of one video download. The codes follow
 * android.app.DownloadManager's (so 8 is a finished download), with -1 for "not downloaded".
 */
package com.brightcove.player.network;

public class DownloadStatus {

    public static final int STATUS_NOT_QUEUED = -1;
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_COMPLETE = 8;
    public static final int STATUS_ERROR = 16;

    private final int code;
    private final long bytesDownloaded;
    private final long maxSize;

    public DownloadStatus(int code, long bytesDownloaded, long maxSize) {
        this.code = code;
        this.bytesDownloaded = bytesDownloaded;
        this.maxSize = maxSize;
    }

    public int getCode() {
        return code;
    }

    /** Percent downloaded, 0 to 100. */
    public double getProgress() {
        return maxSize > 0 ? Math.min(100.0, bytesDownloaded * 100.0 / maxSize) : 0;
    }
}
