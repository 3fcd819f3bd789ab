/*
 * Holds update data: an app version entry, the update text, and lists of plugin versions to add or
 * update, each held as ApkVersionInfo. It moves between components as a Parcelable.
 */
package com.selmero.reader.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UpdateApkInfo implements Parcelable {

    private ApkVersionInfo appVersion;
    private String updateContent;
    private List<ApkVersionInfo> addPlugin;
    private List<ApkVersionInfo> updatePlugin;

    public UpdateApkInfo() {
    }

    public ApkVersionInfo getAppVersion() {
        return appVersion;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public List<ApkVersionInfo> getAddPlugin() {
        return addPlugin;
    }

    public List<ApkVersionInfo> getUpdatePlugin() {
        return updatePlugin;
    }

    public void setAppVersion(ApkVersionInfo appVersion) {
        this.appVersion = appVersion;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public void setAddPlugin(List<ApkVersionInfo> addPlugin) {
        this.addPlugin = addPlugin;
    }

    public void setUpdatePlugin(List<ApkVersionInfo> updatePlugin) {
        this.updatePlugin = updatePlugin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes updateContent, appVersion, addPlugin, then updatePlugin. The constructor reads in
        // the same order. appVersion is written with the caller's flags.
        dest.writeString(this.updateContent);
        dest.writeParcelable(this.appVersion, flags);
        dest.writeTypedList(this.addPlugin);
        dest.writeTypedList(this.updatePlugin);
    }

    public UpdateApkInfo(Parcel in) {
        this.updateContent = in.readString();
        // readParcelable needs the ApkVersionInfo class loader to create the object. Both lists
        // are rebuilt through ApkVersionInfo.CREATOR and are null if null was written.
        this.appVersion = in.readParcelable(ApkVersionInfo.class.getClassLoader());
        this.addPlugin = in.createTypedArrayList(ApkVersionInfo.CREATOR);
        this.updatePlugin = in.createTypedArrayList(ApkVersionInfo.CREATOR);
    }

    /**
     * Lets the framework recreate single instances and arrays from a Parcel.
     */
    public static final Creator<UpdateApkInfo> CREATOR = new Creator<UpdateApkInfo>() {
        @Override
        public UpdateApkInfo createFromParcel(Parcel source) {
            return new UpdateApkInfo(source);
        }

        @Override
        public UpdateApkInfo[] newArray(int size) {
            return new UpdateApkInfo[size];
        }
    };
}
