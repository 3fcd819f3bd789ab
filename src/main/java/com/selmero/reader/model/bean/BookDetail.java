/*
 * Moves one book's data between the server reply, the shelf and other screens. toShelfBook and
 * toTwo copy a chosen subset of fields into ShelfBook and BookDetailsTwo, while the Parcelable
 * methods write and read the first thirteen fields in one fixed order. Serializable covers every
 * field but the Parcel covers only those thirteen, so the two forms do not carry the same data.
 */
package com.selmero.reader.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.selmero.reader.dao.bean.ShelfBook;

import java.io.Serializable;

/**
 * A book as the book-info call returns it: identity, cover and authors, size, the free range and
 * whether the tenant pays for it.
 */
public class BookDetail implements Serializable, Parcelable {
    /**
     * The book id; both conversions copy it as bookId.
     */
    private String id;
    private String name;
    private String authors;
    private String bookType;
    private String version;
    private String coverUrl;
    private String summary;
    /**
     * bookTags and bookSize are text kept only here and in the parcel; neither conversion copies
     * them.
     */
    private String bookTags;
    private String bookSize;
    private int wordCount;
    /**
     * The field is named isGratis, so the getter is isGratis() and the setter is setIsGratis; both
     * conversions copy it.
     */
    private boolean isGratis;
    private int gratisChapter;
    /**
     * Parcelled, but copied by neither toShelfBook nor toTwo.
     */
    private boolean tenantPay;
    /**
     * writeToParcel leaves out userBookId, thumbnail and category, so an object rebuilt from a
     * parcel holds 0 and two nulls there; Serializable still carries all three.
     */
    private long userBookId;
    private String thumbnail;
    private String category;

    public BookDetail() {
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected BookDetail(Parcel in) {
        id = in.readString();
        name = in.readString();
        authors = in.readString();
        bookType = in.readString();
        version = in.readString();
        coverUrl = in.readString();
        summary = in.readString();
        bookTags = in.readString();
        bookSize = in.readString();
        wordCount = in.readInt();
        // A byte stands for the boolean: any non-zero value reads as true, which matches the 1 or
        // 0 that writeToParcel writes.
        isGratis = in.readByte() != 0;
        gratisChapter = in.readInt();
        tenantPay = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthors() {
        return authors;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getBookTags() {
        return bookTags;
    }

    public void setBookTags(String bookTags) {
        this.bookTags = bookTags;
    }

    public String getBookSize() {
        return bookSize;
    }

    public void setBookSize(String bookSize) {
        this.bookSize = bookSize;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public boolean isGratis() {
        return isGratis;
    }

    public void setIsGratis(boolean isGratis) {
        this.isGratis = isGratis;
    }

    public int getGratisChapter() {
        return gratisChapter;
    }

    public void setGratisChapter(int gratisChapter) {
        this.gratisChapter = gratisChapter;
    }

    public boolean isTenantPay() {
        return tenantPay;
    }

    public void setTenantPay(boolean tenantPay) {
        this.tenantPay = tenantPay;
    }

    public long getUserBookId() {
        return userBookId;
    }

    public void setUserBookId(long userBookId) {
        this.userBookId = userBookId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Makes a shelf record of this book; a missing version becomes "1.0", as in BookDetailsTwo.
     */
    public ShelfBook toShelfBook() {
        // Fields not set here, such as summary, the tags and tenantPay, are left as a new
        // ShelfBook has them.
        ShelfBook book = new ShelfBook();
        book.setBookId(id);
        // Only null is replaced, so an empty version string is kept. For example, null gives 1.0
        // and 2.3 stays 2.3.
        book.setBookVersion((version == null) ? "1.0" : version);
        book.setBookName(name);
        book.setBookAuthors(authors);
        book.setBookCoverUrl(coverUrl);
        book.setBookType(bookType);
        book.setWordCount(wordCount);
        book.setIsGratis(isGratis);
        book.setGratisChapter(gratisChapter);
        return book;
    }

    /**
     * Unlike toShelfBook, this copies version as is, so a null stays null. tenantPay, the tags,
     * the size, thumbnail, category and userBookId are not copied.
     */
    public BookDetailsTwo toTwo() {
        BookDetailsTwo two = new BookDetailsTwo();
        two.setBookId(id);
        two.setBookName(name);
        two.setBookType(bookType);
        two.setBookAuthors(authors);
        two.setBookCoverUrl(coverUrl);
        two.setBookVersion(version);
        two.setSummary(summary);
        two.setWordCount(wordCount);
        two.setGratis(isGratis);
        two.setGratisChapter(gratisChapter);
        return two;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order defines the parcel layout and must match the Parcel constructor field
        // for field. A field added in only one of the two places shifts every later read.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(authors);
        dest.writeString(bookType);
        dest.writeString(version);
        dest.writeString(coverUrl);
        dest.writeString(summary);
        dest.writeString(bookTags);
        dest.writeString(bookSize);
        dest.writeInt(wordCount);
        // Booleans are written as a byte: 1 for true, 0 for false.
        dest.writeByte((byte) (isGratis ? 1 : 0));
        dest.writeInt(gratisChapter);
        dest.writeByte((byte) (tenantPay ? 1 : 0));
    }

    /**
     * Android finds this field by the name CREATOR, so it must stay public, static and final under
     * that name.
     */
    public static final Creator<BookDetail> CREATOR = new Creator<BookDetail>() {
        @Override
        public BookDetail createFromParcel(Parcel in) {
            // Hands over to the protected constructor, which reads the fields in the same order
            // they were written.
            return new BookDetail(in);
        }

        @Override
        public BookDetail[] newArray(int size) {
            // The array holds nulls and has the size asked for.
            return new BookDetail[size];
        }
    };
}
