/*
 * Mutable bean for one downloads-list row: three strings plus a downloading flag. Until
 * setDownloading is called the flag reads false, so a freshly built object counts as not
 * downloading.
 */
package com.vb.ontheweb.pojo;

/**
 * One row of the downloads list (the OfflineDownloads table).
 */
public class OfflineVideo {
    private String videoId;
    private String title;
    private String fileName;
    private boolean downloading;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }
}
