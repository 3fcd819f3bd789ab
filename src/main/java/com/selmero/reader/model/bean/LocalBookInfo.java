/*
 * Bundles a book's BookDetail with a secret key string, a table of contents, a chapter list and
 * categories. It implements Parcelable so it can be passed between Android components. Only the
 * BookDetail is written to and read from the parcel.
 */
package com.selmero.reader.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.selmero.reader.dao.bean.InnerCategory;

import java.util.List;

public class LocalBookInfo implements Parcelable {
    private BookDetail info;
    private String secretkey;
    private List<Chapter> toc;
    private List<Chapter> chapter;
    private List<InnerCategory> category;

    /**
     * Reads back just the BookDetail that writeToParcel wrote, so secretkey, toc, chapter and
     * category stay null on the receiving side.
     */
    public LocalBookInfo(Parcel parcel) {
        info = parcel.readParcelable(BookDetail.class.getClassLoader());
    }

    public LocalBookInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only info, so the other four fields are not carried across a parcel. Any field
        // added here must also be read in the Parcel constructor, in the same order.
        dest.writeParcelable(info, flags);
    }

    public List<InnerCategory> getCategory() {
        return category;
    }

    public BookDetail getInfo() {
        return info;
    }

    public List<Chapter> getChapter() {
        return chapter;
    }

    public String getSecretkey() {
        return secretkey;
    }

    public List<Chapter> getToc() {
        return toc;
    }

    public void setCategory(List<InnerCategory> category) {
        this.category = category;
    }

    public void setChapter(List<Chapter> chapter) {
        this.chapter = chapter;
    }

    public void setInfo(BookDetail info) {
        this.info = info;
    }

    public void setSecretkey(String secretkey) {
        this.secretkey = secretkey;
    }

    public void setToc(List<Chapter> toc) {
        this.toc = toc;
    }

    /**
     * Parcelable factory; createFromParcel delegates to the Parcel constructor, and newArray only
     * allocates an empty array.
     */
    public static final Creator<LocalBookInfo> CREATOR = new Creator<LocalBookInfo>() {
        @Override
        public LocalBookInfo createFromParcel(Parcel in) {
            return new LocalBookInfo(in);
        }

        @Override
        public LocalBookInfo[] newArray(int size) {
            return new LocalBookInfo[size];
        }
    };
}
