/*
 * Stand-in for the media format that the Brightcove Player SDK's offline API hands out, written for
 * this app from its callers; not the library's code. One downloadable track: a video rendition
 * (width, height, bitrate, maxInputSize = file size in bytes, durationUs) or a caption track
 * (sampleMimeType, language).
 */
package com.brightcove.player.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaFormat implements Parcelable {

    public String sampleMimeType;
    public String language;
    public int width;
    public int height;
    public int bitrate;
    public int maxInputSize;
    public long durationUs;

    public MediaFormat() {
    }

    protected MediaFormat(Parcel in) {
        sampleMimeType = in.readString();
        language = in.readString();
        width = in.readInt();
        height = in.readInt();
        bitrate = in.readInt();
        maxInputSize = in.readInt();
        durationUs = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sampleMimeType);
        dest.writeString(language);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(bitrate);
        dest.writeInt(maxInputSize);
        dest.writeLong(durationUs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaFormat> CREATOR = new Creator<MediaFormat>() {
        @Override
        public MediaFormat createFromParcel(Parcel in) {
            return new MediaFormat(in);
        }

        @Override
        public MediaFormat[] newArray(int size) {
            return new MediaFormat[size];
        }
    };
}
