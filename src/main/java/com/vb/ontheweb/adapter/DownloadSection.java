/*
 * Wraps a Video as an entry in a sectioned list, either as a video row or as a header row with its
 * title.
 */
package com.vb.ontheweb.adapter;

import com.brightcove.player.model.Video;
import com.chad.library.adapter.base.entity.SectionEntity;

public class DownloadSection extends SectionEntity<Video> {
    public DownloadSection(Video video) {
        super(video);
    }

    public DownloadSection(boolean isHeader, String header) {
        super(isHeader, header);
    }
}
