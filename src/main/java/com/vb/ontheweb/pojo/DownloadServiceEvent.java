/*
 * Mutable carrier of one download's state for subscribers: the video it concerns, completed and
 * paused flags, a progress number and a status text. Each setter stores its argument as given, so
 * the two flags are independent and nothing here stops both from being true or bounds progress.
 */
package com.vb.ontheweb.pojo;

/**
 * Posted by DownloadService on the EventBus while a video downloads.
 */
public class DownloadServiceEvent {
    private String videoId;
    private boolean completed;
    private boolean paused;
    private int progress;
    private String status;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
