/*
 * Holds one book entry from search results and lets it pass between Android components through
 * Parcelable. writeToParcel and the Parcel constructor must list the fields in the same order and
 * with the same types, because a Parcel is read back by position; CREATOR hands each Parcel to
 * that constructor. libraryLocals and librarySize are not written, so a copy rebuilt from a Parcel
 * holds null and 0 for them. The other members are plain getters and setters with no checks.
 */
package com.selmero.reader.pager.search.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ListBookBean implements Parcelable {

    /**
     * Required by the Parcelable contract: the framework looks up this static field to rebuild
     * single instances and arrays.
     */
    public static final Parcelable.Creator<ListBookBean> CREATOR = new Parcelable.Creator<ListBookBean>() {
        @Override
        public ListBookBean[] newArray(int p_size) {
            return new ListBookBean[p_size];
        }

        @Override
        public ListBookBean createFromParcel(Parcel p_in) {
            return new ListBookBean(p_in);
        }
    };
    private String bookCoverUrl;
    private String bookType;
    //    定向
    private int type;
    private String bookName;
    private String bookAuthors;
    private String bookId;
    private String bookVersion;
    private String librarySubtitle;
    /**
     * Kept only in memory; it is not part of the parcel, so it does not survive a round trip.
     */
    private List<String> libraryLocals;
    /**
     * Also left out of the parcel, so a rebuilt copy always reads 0 here.
     */
    private int librarySize;
    private String summary;
    private String chainId;
    private String speaker;
    private int wordCount;
    /**
     * Exposed as isGratis and setGratis rather than through a get-prefixed pair.
     */
    private boolean isGratis;
    private int gratisChapter;
    private int elementIndex;
    private String chapterId;
    private int paragraphIndex;
    private String publisher;

    //    馆藏
    private int libraryType;
    /**
     * Together with libraryBorrowOut it is written as an int right after librarySubtitle.
     */
    private int libraryBorrowIn;//馆藏可借
    private int libraryBorrowOut;//馆藏不可借

    /**
     * Empty constructor for code that fills the bean through setters instead of from a Parcel.
     */
    public ListBookBean() {
    }

    public String getBookAuthors() {
        return bookAuthors;
    }

    public void setBookAuthors(String bookAuthors) {
        this.bookAuthors = bookAuthors;
    }

    public String getBookCoverUrl() {
        return bookCoverUrl;
    }

    public void setBookCoverUrl(String bookCoverUrl) {
        this.bookCoverUrl = bookCoverUrl;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public String getBookVersion() {
        return bookVersion;
    }

    public void setBookVersion(String bookVersion) {
        this.bookVersion = bookVersion;
    }

    public String getChainId() {
        return chainId;
    }

    public void setChainId(String chainId) {
        this.chainId = chainId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public int getElementIndex() {
        return elementIndex;
    }

    public void setElementIndex(int elementIndex) {
        this.elementIndex = elementIndex;
    }

    public int getGratisChapter() {
        return gratisChapter;
    }

    public void setGratisChapter(int gratisChapter) {
        this.gratisChapter = gratisChapter;
    }

    public int getLibraryBorrowIn() {
        return libraryBorrowIn;
    }

    public void setLibraryBorrowIn(int libraryBorrowIn) {
        this.libraryBorrowIn = libraryBorrowIn;
    }

    public int getLibraryBorrowOut() {
        return libraryBorrowOut;
    }

    public void setLibraryBorrowOut(int libraryBorrowOut) {
        this.libraryBorrowOut = libraryBorrowOut;
    }

    public List<String> getLibraryLocals() {
        return libraryLocals;
    }

    public void setLibraryLocals(List<String> libraryLocals) {
        this.libraryLocals = libraryLocals;
    }

    public int getLibrarySize() {
        return librarySize;
    }

    public void setLibrarySize(int librarySize) {
        this.librarySize = librarySize;
    }

    public String getLibrarySubtitle() {
        return librarySubtitle;
    }

    public void setLibrarySubtitle(String librarySubtitle) {
        this.librarySubtitle = librarySubtitle;
    }

    public int getLibraryType() {
        return libraryType;
    }

    public void setLibraryType(int libraryType) {
        this.libraryType = libraryType;
    }

    public int getParagraphIndex() {
        return paragraphIndex;
    }

    public void setParagraphIndex(int paragraphIndex) {
        this.paragraphIndex = paragraphIndex;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getSpeaker() {
        return speaker;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public void setGratis(boolean p_isGratis) {
        isGratis = p_isGratis;
    }

    @Override
    public int describeContents() {
        // 0 means the written parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p_out, int p_flags) {
        // Each write here pairs with the read at the same position in the Parcel constructor, so a
        // new field has to be appended at the same place on both sides.
        p_out.writeString(this.bookId);
        p_out.writeString(this.bookVersion);
        p_out.writeString(this.bookName);
        p_out.writeString(this.bookType);
        p_out.writeString(this.bookCoverUrl);
        p_out.writeString(this.summary);
        p_out.writeString(this.bookAuthors);
        p_out.writeString(this.speaker);
        p_out.writeString(this.chainId);
        p_out.writeInt(this.wordCount);
        // The flag travels as one byte: true becomes 1 and false 0, and the reader turns any
        // nonzero byte back into true.
        p_out.writeByte((byte) (this.isGratis ? 1 : 0));
        p_out.writeInt(this.gratisChapter);
        p_out.writeString(this.chapterId);
        p_out.writeInt(this.paragraphIndex);
        p_out.writeInt(this.elementIndex);
        p_out.writeInt(this.type);
        p_out.writeInt(this.libraryType);
        p_out.writeString(this.librarySubtitle);
        p_out.writeInt(this.libraryBorrowIn);
        p_out.writeInt(this.libraryBorrowOut);
        // publisher is written last on both sides, so every field before it is read at the same
        // position it was written.
        p_out.writeString(publisher);
    }

    /**
     * Reads in exactly the order writeToParcel wrote: after the nine strings from bookId to
     * chainId, the tenth slot is wordCount, read as an int.
     */
    public ListBookBean(Parcel p_in) {
        this.bookId = p_in.readString();
        this.bookVersion = p_in.readString();
        this.bookName = p_in.readString();
        this.bookType = p_in.readString();
        this.bookCoverUrl = p_in.readString();
        this.summary = p_in.readString();
        this.bookAuthors = p_in.readString();
        this.speaker = p_in.readString();
        this.chainId = p_in.readString();
        this.wordCount = p_in.readInt();
        // Inverse of the byte encoding in writeToParcel: 1 gives true and 0 gives false.
        this.isGratis = p_in.readByte() != 0;
        this.gratisChapter = p_in.readInt();
        this.chapterId = p_in.readString();
        this.paragraphIndex = p_in.readInt();
        this.elementIndex = p_in.readInt();
        this.type = p_in.readInt();
        this.libraryType = p_in.readInt();
        this.librarySubtitle = p_in.readString();
        this.libraryBorrowIn = p_in.readInt();
        this.libraryBorrowOut = p_in.readInt();
        // libraryLocals and librarySize keep their defaults, null and 0, because nothing was
        // written for them.
        this.publisher = p_in.readString();
    }
}
