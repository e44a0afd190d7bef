/*
 * Pause or cancel request that DownloadService receives through EventBus; it copies the pause flag
 * as is, but only ever sets its cancel flag.
 */
package com.vb.ontheweb.pojo;

public class DownloadActivityEvent {
    boolean cancelVideo;
    boolean pauseVideo;

    public boolean isPauseVideo() {
        return pauseVideo;
    }

    public void setPauseVideo(boolean pauseVideo) {
        this.pauseVideo = pauseVideo;
    }

    public boolean isCancelVideo() {
        return cancelVideo;
    }

    public void setCancelVideo(boolean cancelVideo) {
        this.cancelVideo = cancelVideo;
    }
}
