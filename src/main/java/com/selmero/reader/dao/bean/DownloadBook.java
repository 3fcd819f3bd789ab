/*
 * Tracks the download of one book: its identity and metadata, chapter totals, lists of pending and
 * finished chapter ids, a state code and an accumulated size. isRealDownloadEnd decides completion
 * from the state code and, for books that are not epub, from the chapter counts. addDownSize grows
 * the size total as data arrives. Most fields are public and also have getters and setters, so
 * callers may use either.
 */
package com.selmero.reader.dao.bean;

import java.util.List;

public class DownloadBook {
    /**
     * Only _id is private, and it is a nullable Long. It is reached through get_id and set_id.
     */
    private Long _id;
    public String bookId;
    public String bookName;
    public String bookCover;
    public String bookType;
    public String bookVersion;
    public String bookSize;
    public int wordCount;
    public long downSize;
    public int chapterCount;//1、书的章节数
    public int downloadCount;//2、完成的章节数
    public List<String> downloadChapterIds;//3、待下载的章节Id
    public List<String> endDownloadChapterIds;//4、完成的章节Id
    public int state;//5、下载状态；4 已完成/已下载
    /**
     * max and curr are not set by the full constructor and start at 0.
     */
    public int max;
    public int curr;

    /**
     * For "epub", state 4 alone counts as finished. Any other type, including a null bookType,
     * also needs downloadCount to equal chapterCount. For example, state 4 with 10 chapters and 9
     * downloaded returns false, while 10 downloaded returns true.
     */
    public boolean isRealDownloadEnd() {
        if ("epub".equals(bookType)) {
            return state == 4;
        } else {
            return state == 4&&chapterCount==downloadCount;
        }
    }

    /**
     * Adds size to the running total. A negative size lowers it: adding 500 and then -200 leaves
     * the total 300 higher than before.
     */
    public void addDownSize(long size) {
        downSize += size;
    }

    /**
     * Leaves max and curr at 0. The two lists are stored as the given references, not copied.
     */
    public DownloadBook(Long _id, String bookId, String bookName, String bookCover, String bookType, String bookVersion, String bookSize, int wordCount, long downSize, int chapterCount, int downloadCount, List<String> downloadChapterIds, List<String> endDownloadChapterIds, int state) {
        this._id = _id;
        this.bookId = bookId;
        this.bookName = bookName;
        this.bookCover = bookCover;
        this.bookType = bookType;
        this.bookVersion = bookVersion;
        this.bookSize = bookSize;
        this.wordCount = wordCount;
        this.downSize = downSize;
        this.chapterCount = chapterCount;
        this.downloadCount = downloadCount;
        this.downloadChapterIds = downloadChapterIds;
        this.endDownloadChapterIds = endDownloadChapterIds;
        this.state = state;
    }

    public DownloadBook() {
    }

    public String getBookCover() {
        return this.bookCover;
    }

    public String getBookId() {
        return this.bookId;
    }

    public String getBookName() {
        return this.bookName;
    }

    public String getBookSize() {
        return this.bookSize;
    }

    public String getBookType() {
        return this.bookType;
    }

    public String getBookVersion() {
        return this.bookVersion;
    }

    public int getChapterCount() {
        return this.chapterCount;
    }

    public int getCurr() {
        return this.curr;
    }

    public long getDownSize() {
        return this.downSize;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this object.
     */
    public List<String> getDownloadChapterIds() {
        return this.downloadChapterIds;
    }

    public int getDownloadCount() {
        return this.downloadCount;
    }

    public List<String> getEndDownloadChapterIds() {
        return this.endDownloadChapterIds;
    }

    public int getMax() {
        return this.max;
    }

    public int getState() {
        return this.state;
    }

    public int getWordCount() {
        return this.wordCount;
    }

    public Long get_id() {
        return this._id;
    }

    public void setBookCover(String bookCover) {
        this.bookCover = bookCover;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setBookSize(String bookSize) {
        this.bookSize = bookSize;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public void setBookVersion(String bookVersion) {
        this.bookVersion = bookVersion;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public void setCurr(int curr) {
        this.curr = curr;
    }

    public void setDownSize(long downSize) {
        this.downSize = downSize;
    }

    public void setDownloadChapterIds(List<String> downloadChapterIds) {
        this.downloadChapterIds = downloadChapterIds;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setEndDownloadChapterIds(List<String> endDownloadChapterIds) {
        this.endDownloadChapterIds = endDownloadChapterIds;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
