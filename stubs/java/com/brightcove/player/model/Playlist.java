/*
 * Stand-in for the Brightcove Player SDK's Playlist, written for this app from its callers; not
 * the library's code. The videos of a catalog playlist, in order.
 */
package com.brightcove.player.model;

import java.util.List;

public class Playlist {

    private final List<Video> videos;

    public Playlist(List<Video> videos) {
        this.videos = videos;
    }

    public List<Video> getVideos() {
        return videos;
    }
}
