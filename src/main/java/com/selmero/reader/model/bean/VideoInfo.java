/*
 * Carries a video's display data between components through a Parcel. writeToParcel and the Parcel
 * constructor handle all four fields in the same order, and CREATOR lets Android rebuild the
 * object.
 */
package com.selmero.reader.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video attached to a comment or book list: cover, orientation, play count and duration text.
 */
public class VideoInfo implements Parcelable {
    private String cover;
    private boolean horizontal;
    private long viewCount;
    private String times;

    public VideoInfo() {
    }

    protected VideoInfo(Parcel in) {
        cover = in.readString();
        // The boolean travels as a byte, 0 for false; any other byte reads as true.
        horizontal = in.readByte() != 0;
        viewCount = in.readLong();
        times = in.readString();
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public boolean getHorizontal() {
        return horizontal;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public long getViewCount() {
        return viewCount;
    }

    public void setViewCount(long viewCount) {
        this.viewCount = viewCount;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: string, byte, long, string. Reordering or
        // inserting a field here without the same change there shifts every later read.
        dest.writeString(cover);
        dest.writeByte((byte) (horizontal ? 1 : 0));
        dest.writeLong(viewCount);
        dest.writeString(times);
    }

    /**
     * Must stay public and static under the name CREATOR, because Android looks it up by that name
     * when unparcelling.
     */
    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };
}
