/*
 * Stand-in for the Brightcove Player SDK's VideoListener, written for this app from its callers;
 * not the library's code. The answer to a catalog look-up, on the main thread.
 */
package com.brightcove.player.edge;

import com.brightcove.player.model.Video;

public abstract class VideoListener {

    public abstract void onVideo(Video video);

    public void onError(String error) {
    }
}
