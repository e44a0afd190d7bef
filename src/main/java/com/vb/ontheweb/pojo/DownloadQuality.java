/*
 * Plain mutable holder for one rendition's width, height, bitrate, size and URL. Every field
 * starts at zero or null until its setter runs, and no getter checks, converts or scales what was
 * stored.
 */
package com.vb.ontheweb.pojo;

/**
 * One downloadable rendition offered in the quality dialogs.
 */
public class DownloadQuality {
    private int width;
    private int height;
    private int bitrate;
    /**
     * Size is a plain int, so whoever fills it must keep the value within Integer.MAX_VALUE,
     * because nothing here widens, caps or rejects it.
     */
    private int size;
    private String url;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
