/*
 * Parcelable holder for an app update's metadata and its download progress. writeToParcel and the
 * Parcel constructor must agree on field order: forceUpdate as a byte, then fileSize, uniqueKey,
 * url, version, updateContent and progress. title is not part of the parcel, so it is null on any
 * copy rebuilt through CREATOR. Plain setters fill the fields when the object is built directly.
 */
package com.selmero.reader.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ApkVersionInfo implements Parcelable{

    private boolean forceUpdate ;

    private int fileSize;

    private String uniqueKey;

    private String url;

    private String version;

    private String updateContent;

    private String title;

    private int progress;

    public boolean isForceUpdate() {

        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {

        this.forceUpdate = forceUpdate;
    }

    public int getFileSize() {

        return fileSize;
    }

    public void setFileSize(int fileSize) {

        this.fileSize = fileSize;
    }

    public String getUniqueKey() {

        return uniqueKey;
    }

    public void setUniqueKey(String uniqueKey) {

        this.uniqueKey = uniqueKey;
    }

    public String getUrl() {

        return url;
    }

    public void setUrl(String url) {

        this.url = url;
    }

    public String getVersion() {

        return version;
    }

    public void setVersion(String version) {

        this.version = version;
    }

    public String getUpdateContent() {

        return updateContent;
    }

    public void setUpdateContent(String updateContent) {

        this.updateContent = updateContent;
    }

    public String getTitle() {

        return title;
    }

    public void setTitle(String title) {

        this.title = title;
    }

    public int getProgress() {

        return progress;
    }

    public void setProgress(int progress) {

        this.progress = progress;
    }

    @Override
    public int describeContents() {

        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The boolean is written as one byte, 1 or 0, and the constructor reads any nonzero byte
        // back as true.
        dest.writeByte((byte)(this.forceUpdate ? 1 : 0));
        dest.writeInt(this.fileSize);
        dest.writeString(this.uniqueKey);
        dest.writeString(this.url);
        dest.writeString(this.version);
        dest.writeString(this.updateContent);
        dest.writeInt(this.progress);
    }

    public ApkVersionInfo(){

    }

    /**
     * Must read in exactly the order writeToParcel writes; a field added to one side without the
     * other shifts every later read.
     */
    public ApkVersionInfo(Parcel in) {

        this.forceUpdate = in.readByte() != 0;
        this.fileSize = in.readInt();
        this.uniqueKey = in.readString();
        this.url = in.readString();
        this.version = in.readString();
        this.updateContent = in.readString();
        this.progress = in.readInt();
    }

    /**
     * Android uses this to rebuild instances from a parcel; newArray only allocates a typed array
     * of null entries.
     */
    public static final Creator<ApkVersionInfo> CREATOR = new Creator<ApkVersionInfo>() {

        @Override
        public ApkVersionInfo createFromParcel(Parcel source) {

            return new ApkVersionInfo(source);
        }

        @Override
        public ApkVersionInfo[] newArray(int size) {

            return new ApkVersionInfo[size];
        }
    };
}
