package com.vb.ontheweb.pojo;

/**
 * The app's own video entry (DrmPlayerActivity keeps a list of these; the catalog's videos are
 * com.brightcove.player.model.Video).
 */
public class Video {
}
