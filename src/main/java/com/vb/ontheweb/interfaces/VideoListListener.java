/*
 * Callbacks for acting on one Brightcove Video in a list: download it, pause or resume its
 * download, delete it, or play it.
 */
package com.vb.ontheweb.interfaces;

import android.support.annotation.NonNull;

import com.brightcove.player.model.Video;

public interface VideoListListener {

    public void downloadVideo(@NonNull Video video);

    public void pauseVideoDownload(@NonNull Video video);

    public void resumeVideoDownload(@NonNull Video video);

    public void deleteVideo(@NonNull Video video);

    public void playVideo(@NonNull Video video);

}
