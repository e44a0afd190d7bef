/*
 * Song record that Sugar ORM stores as a table row and that Android passes between components as a
 * Parcelable. writeToParcel writes ten fields in a fixed order, and the Parcel constructor must
 * read them back in exactly that order. albumName is not written, so it is null after
 * unparcelling, and the SugarRecord id is not carried either.
 */
package com.vb.ontheweb.musicplayer.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

public class Song extends SugarRecord implements Parcelable {
    @Unique
    private int songId;

    private int albumId;

    private boolean isCurrent;

    private boolean isOffline;

    private String title;

    private String artist;

    private String folderId;

    private String AlbumArtUrl;

    private String FileUrl;

    private String Duration;

    private String albumName;

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public void setCurrent(boolean current) {
        isCurrent = current;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getAlbumArtUrl() {
        return AlbumArtUrl;
    }

    public void setAlbumArtUrl(String albumArtUrl) {
        AlbumArtUrl = albumArtUrl;
    }

    public String getFileUrl() {
        return FileUrl;
    }

    public void setFileUrl(String fileUrl) {
        FileUrl = fileUrl;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public String getSimpleName() {
        // For example, songId 7, albumId 3 and title "Blue sky" give "7_3_BLUE_SKY". Only spaces
        // are replaced, and a null title throws NullPointerException.
        return songId + "_" + albumId + "_" + title.toUpperCase().replace(" ", "_");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.songId);
        dest.writeInt(this.albumId);
        // Each boolean is written as one byte, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        dest.writeByte(this.isCurrent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isOffline ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
        dest.writeString(this.artist);
        dest.writeString(this.folderId);
        dest.writeString(this.AlbumArtUrl);
        dest.writeString(this.FileUrl);
        dest.writeString(this.Duration);
    }

    /**
     * Sugar needs a no-argument constructor to build records from rows.
     */
    public Song() {
    }

    protected Song(Parcel in) {
        this.songId = in.readInt();
        this.albumId = in.readInt();
        this.isCurrent = in.readByte() != 0;
        this.isOffline = in.readByte() != 0;
        this.title = in.readString();
        this.artist = in.readString();
        this.folderId = in.readString();
        this.AlbumArtUrl = in.readString();
        this.FileUrl = in.readString();
        this.Duration = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild Song objects and arrays from a
     * parcel.
     */
    public static final Parcelable.Creator<Song> CREATOR = new Parcelable.Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel source) {
            return new Song(source);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }
}
