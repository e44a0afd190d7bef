/*
 * Bean of four strings matching a history row. The playback position is kept as text, so a reader
 * must parse millisecond itself, and any field left unset stays null.
 */
package com.vb.ontheweb.pojo;

/**
 * A video's stored playback position (DatabaseHandler's history table).
 */
public class History {
    private String videoId;
    private String millisecond;
    private String title;
    private String thumbnail;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getMillisecond() {
        return millisecond;
    }

    public void setMillisecond(String millisecond) {
        this.millisecond = millisecond;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
