/*
 * A single static helper that narrows the track formats offered for an offline download to this
 * app's choice and stores that choice as the download's configuration. It keeps no state between
 * calls.
 */
package com.vb.ontheweb.util;

import android.os.Bundle;

import com.brightcove.player.model.MediaFormat;
import com.brightcove.player.offline.MediaDownloadable;

import java.util.ArrayList;

public class BrightcoveDownloadUtil {

    /**
     * Picks the tracks to download from the available ones in mediaFormats: the first video
     * rendition, every audio track and every caption track, and hands them to the downloadable.
     */
    public static void selectMediaFormatTracksAvailable(MediaDownloadable mediaDownloadable, Bundle mediaFormats) {
        // Starts from an empty bundle, so any key absent from mediaFormats is also absent from the
        // configuration instead of being copied as null.
        Bundle bundle = new Bundle();
        ArrayList<MediaFormat> videoRenditions = mediaFormats.getParcelableArrayList(MediaDownloadable.VIDEO_RENDITIONS);
        if (videoRenditions != null && videoRenditions.size() > 0) {
            ArrayList<MediaFormat> selected = new ArrayList<>();
            // Only index 0 is kept. With renditions [A, B, C] the bundle gets [A], so which
            // rendition is downloaded depends on the order of the incoming list. An empty or
            // missing list adds no video key at all.
            selected.add(videoRenditions.get(0));
            bundle.putParcelableArrayList(MediaDownloadable.VIDEO_RENDITIONS, selected);
        }
        ArrayList<MediaFormat> audioLanguages = mediaFormats.getParcelableArrayList(MediaDownloadable.AUDIO_LANGUAGES);
        if (audioLanguages != null) {
            bundle.putParcelableArrayList(MediaDownloadable.AUDIO_LANGUAGES, audioLanguages);
        }
        ArrayList<String> audioLanguageRoles = mediaFormats.getStringArrayList(MediaDownloadable.AUDIO_LANGUAGE_ROLES);
        if (audioLanguageRoles != null) {
            bundle.putStringArrayList(MediaDownloadable.AUDIO_LANGUAGE_ROLES, audioLanguageRoles);
        }
        ArrayList<MediaFormat> captions = mediaFormats.getParcelableArrayList(MediaDownloadable.CAPTIONS);
        if (captions != null) {
            bundle.putParcelableArrayList(MediaDownloadable.CAPTIONS, captions);
        }
        // Runs once every key is filled, so the downloadable receives the whole selection in one
        // call.
        mediaDownloadable.setConfigurationBundle(bundle);
    }
}
