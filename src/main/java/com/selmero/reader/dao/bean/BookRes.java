/*
 * Holds one book resource record (book id, version, type, a source number, encrypt and token
 * strings, and a time) so it can be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order. A presence byte goes
 * before the nullable id. CREATOR calls that constructor to rebuild instances.
 */
package com.selmero.reader.dao.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BookRes implements Parcelable {
    /**
     * Boxed so it can be null; the parcel format marks this with a leading flag byte.
     */
    private Long id;
    private String bookId;
    private String bookVersion;
    private String bookType;
    private int bookSource;
    private String encrypt;
    private String token;
    private long time;

    public BookRes(Long id, String bookId, String bookVersion, String bookType, int bookSource, String encrypt, String token, long time) {
        this.id = id;
        this.bookId = bookId;
        this.bookVersion = bookVersion;
        this.bookType = bookType;
        this.bookSource = bookSource;
        this.encrypt = encrypt;
        this.token = token;
        this.time = time;
    }

    public BookRes() {
    }

    /**
     * Reads fields in the order writeToParcel wrote them, so adding or moving a field in one
     * method without the other shifts every later read. For id, a flag byte of 0 means null and no
     * long follows. A written id of 42 reads back as byte 1 and then 42.
     */
    public BookRes(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        bookId = in.readString();
        bookVersion = in.readString();
        bookType = in.readString();
        bookSource = in.readInt();
        encrypt = in.readString();
        token = in.readString();
        time = in.readLong();
    }

    public String getBookId() {
        return this.bookId;
    }

    public int getBookSource() {
        return this.bookSource;
    }

    public String getBookType() {
        return this.bookType;
    }

    public String getBookVersion() {
        return this.bookVersion;
    }

    public String getEncrypt() {
        return this.encrypt;
    }

    public Long getId() {
        return this.id;
    }

    public long getTime() {
        return this.time;
    }

    public String getToken() {
        return this.token;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookSource(int bookSource) {
        this.bookSource = bookSource;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public void setBookVersion(String bookVersion) {
        this.bookVersion = bookVersion;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag byte is needed because Parcel has no nullable long, and passing a null id to
        // writeLong would throw on unboxing.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(bookId);
        dest.writeString(bookVersion);
        dest.writeString(bookType);
        dest.writeInt(bookSource);
        dest.writeString(encrypt);
        dest.writeString(token);
        dest.writeLong(time);
    }

    /**
     * Rebuilds instances and typed arrays from a Parcel; newArray only allocates, leaving every
     * slot null.
     */
    public static final Creator<BookRes> CREATOR = new Creator<BookRes>() {
        @Override
        public BookRes createFromParcel(Parcel in) {
            return new BookRes(in);
        }

        @Override
        public BookRes[] newArray(int size) {
            return new BookRes[size];
        }
    };
}
