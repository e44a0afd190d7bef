package com.vb.ontheweb.musicplayer.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

/**
 * A music album (a folder of songs), persisted by Sugar ORM and passed to AlbumViewFragment as a
 * Parcelable. Sugar derives column names from field names.
 */
public class Album extends SugarRecord implements Parcelable {
    /**
     * Saving an album again replaces its row instead of adding a second one.
     */
    @Unique
    private int albumId;

    private String name;

    private String albumArtUrl;

    private String songCount;

    /**
     * Sugar ORM creates records through this empty constructor.
     */
    public Album() {
    }

    public Album(int albumId, String name, String albumArtUrl, String songCount) {
        this.albumId = albumId;
        this.name = name;
        this.albumArtUrl = albumArtUrl;
        this.songCount = songCount;
    }

    public int getAlbumId() {
        return albumId;
    }

    public String getName() {
        return name;
    }

    public String getAlbumArtUrl() {
        return albumArtUrl;
    }

    public String getSongCount() {
        return songCount;
    }

    public void setSongCount(String songCount) {
        this.songCount = songCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly.
        dest.writeInt(this.albumId);
        dest.writeString(this.name);
        dest.writeString(this.albumArtUrl);
        dest.writeString(this.songCount);
    }

    protected Album(Parcel in) {
        this.albumId = in.readInt();
        this.name = in.readString();
        this.albumArtUrl = in.readString();
        this.songCount = in.readString();
    }

    public static final Parcelable.Creator<Album> CREATOR = new Parcelable.Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel source) {
            return new Album(source);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
