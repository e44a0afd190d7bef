/*
 * Plain holder of four package-private strings for an offline song, with no methods.
 */
package com.vb.ontheweb.musicplayer.pojo;

public class OfflineSong {

    String songName;
    String songUrl;
    String thumbnail;
    String fileName;

}
