/*
 * Stand-in for the Brightcove Player SDK's MediaDownloadable, written for this app from its
 * callers; not the library's code. The download settings of one video, handed out by
 * OfflineCatalog.getMediaFormatTracksAvailable with the tracks that can be downloaded (a Bundle
 * with VIDEO_RENDITIONS, AUDIO_LANGUAGES, AUDIO_LANGUAGE_ROLES, CAPTIONS). OfflineCatalog.downloadVideo
 * fetches the MP4 rendition of the bitrate set here, else the first rendition in the configuration
 * bundle, else the first rendition.
 */
package com.brightcove.player.offline;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.brightcove.player.model.Video;
import com.brightcove.player.network.DownloadStatus;

import java.io.Serializable;
import java.util.Map;

public class MediaDownloadable {

    public static final String VIDEO_RENDITIONS = "videoRenditions";
    public static final String AUDIO_LANGUAGES = "audioLanguages";
    public static final String AUDIO_LANGUAGE_ROLES = "audioLanguageRoles";
    public static final String CAPTIONS = "captions";

    public interface MediaFormatListener {
        void onResult(MediaDownloadable mediaDownloadable, Bundle mediaFormats);
    }

    public interface DownloadEventListener {
        void onDownloadRequested(@NonNull Video video);

        void onDownloadStarted(@NonNull Video video, long estimatedSize, @NonNull Map<String, Serializable> properties);

        void onDownloadProgress(@NonNull Video video, @NonNull DownloadStatus status);

        void onDownloadPaused(@NonNull Video video, @NonNull DownloadStatus status);

        void onDownloadFailed(@NonNull Video video, @NonNull DownloadStatus status);

        void onDownloadCompleted(@NonNull Video video, @NonNull DownloadStatus status);

        void onDownloadCanceled(@NonNull Video video);

        void onDownloadDeleted(@NonNull Video video);
    }

    private int videoBitrate;
    private Bundle configurationBundle;

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public void setConfigurationBundle(Bundle configurationBundle) {
        this.configurationBundle = configurationBundle;
    }

    public Bundle getConfigurationBundle() {
        return configurationBundle;
    }
}
