package com.vb.ontheweb.pojo;

/**
 * A trailer or video song of the upcomming_Trailers / songs / trailers answers (read by Gson, so
 * field names are the JSON keys).
 */
public class TrailersANDSongs {
    private String seriesid;
    private String videoid;
    private String thumb_image;
    private String title;
    private String description;

    public String getSeriesid() {
        return seriesid;
    }

    public String getVideoid() {
        return videoid;
    }

    public String getThumb_image() {
        return thumb_image;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
