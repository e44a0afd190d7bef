package com.vb.ontheweb.activity;

/**
 * Grid of trailers: SongsActivity's screen on the back end's trailers list; a tile plays that trailer.
 */
public class TrailersActivity extends SongsActivity {

    public TrailersActivity() {
        listName = "trailers";
        title = "Trailers";
    }
}
