/*
 * Describes a book and its current chapter, with progress and free-reading settings. copy makes a
 * field-for-field duplicate. toShelfBook maps the book onto a ShelfBook record. gratis combines
 * the free flag with an account permission check for the book. equals and hashCode let instances
 * serve as map keys or set members, matching on book identity plus the free settings.
 */
package com.selmero.reader.model.bean;

import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.dao.bean.ShelfBook;

import java.util.Objects;

public class PlayerInfo {

    private String bookId;
    private String bookVersion;
    private String bookType;
    private String bookName;
    private int bookSource;
    private String bookSize;
    private String authors;
    private int wordCount;
    private String chapterId;
    private String chapterName;
    private String cover;
    private int progress;
    /**
     * Starts true, so an instance counts as free until setFree(false) is called. freeNum starts at
     * 0.
     */
    private boolean free = true;
    private int freeNum;

    /**
     * Untyped extra value. copy does not carry it over, and equals and hashCode ignore it.
     */
    private Object ext;

    public boolean isFree() {
        return free;
    }

    public int getBookSource() {
        return bookSource;
    }

    public void setBookSource(int bookSource) {
        this.bookSource = bookSource;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public void setFreeNum(int freeNum) {
        this.freeNum = freeNum;
    }

    public int getFreeNum() {
        return freeNum;
    }

    public String getAuthors() {
        return authors;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * Builds a new instance through the setters and copies every field except ext. The String
     * fields are shared by reference.
     */
    public PlayerInfo copy(){
        PlayerInfo info = new PlayerInfo();
        info.setBookId(bookId);
        info.setBookName(bookName);
        info.setBookType(bookType);
        info.setBookVersion(bookVersion);
        info.setBookSource(bookSource);
        info.setBookSize(bookSize);
        info.setAuthors(authors);
        info.setChapterId(chapterId);
        info.setChapterName(chapterName);
        info.setCover(cover);
        info.setFree(free);
        info.setFreeNum(freeNum);
        info.setWordCount(wordCount);
        info.setProgress(progress);
        return info;
    }

    public String getBookId() {
        return bookId;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookVersion() {
        return bookVersion;
    }

    public void setBookVersion(String bookVersion) {
        this.bookVersion = bookVersion;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookSize() {
        return bookSize;
    }

    public void setBookSize(String bookSize) {
        this.bookSize = bookSize;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public Object getExt() {
        return ext;
    }

    public void setExt(Object ext) {
        this.ext = ext;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PlayerInfo that = (PlayerInfo) o;
        // Equality uses free, freeNum, bookId, bookType and bookVersion; bookId, bookType and
        // bookVersion may be null, and two nulls compare as equal.
        return free == that.free &&
                freeNum == that.freeNum &&
                Objects.equals(bookId, that.bookId) &&
                Objects.equals(bookType, that.bookType) &&
                Objects.equals(bookVersion, that.bookVersion);

    }

    /**
     * Returns true when the permission manager's runFunctionExt call for "meta_home/readerAll" and
     * this bookId returns true; false is the default passed to it. Otherwise it falls back to
     * free. Example: free is false and the call returns true, so the result is true.
     */
    public boolean gratis(){
        if (AccountPermissionManager.getInstance().runFunctionExt("meta_home/readerAll", false, bookId)){
            return true;
        }
        return free;
    }

    /**
     * Copies fields into a new ShelfBook: cover becomes the cover URL, free becomes isGratis and
     * freeNum becomes the gratis chapter. chapterId, chapterName, progress, bookSource, bookSize
     * and ext are not carried.
     */
    public ShelfBook toShelfBook(){
        ShelfBook book = new ShelfBook();
        book.setBookId(bookId);
        book.setBookVersion(bookVersion);
        book.setBookName(bookName);
        book.setBookCoverUrl(cover);
        book.setBookType(bookType);
        book.setIsGratis(free);
        book.setGratisChapter(freeNum);
        book.setWordCount(wordCount);
        book.setBookAuthors(authors);
        return book;
    }

    @Override
    public int hashCode() {
        // Hashes only bookId, bookType and bookVersion. These are a subset of the fields equals
        // compares, so equal objects get equal hashes. Two instances that differ only in free or
        // freeNum share a hash but are not equal.
        return Objects.hash(bookId, bookType, bookVersion);
    }
}
