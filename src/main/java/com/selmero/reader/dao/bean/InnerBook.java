/*
 * Holds one book entry with its shelf id, archive id, category id, file path, metadata,
 * free-chapter info, ordering index and sync key, and converts itself into a ShelfBook.
 * toShelfBook copies the descriptive fields, fixes bookSource at 2 and gratisChapter at 0, and
 * derives isArchive from archiveId. It also stamps the result with the current user id from
 * UserDataManager and the current clock time. The isGratis flag can be reached through two
 * accessor pairs that share one field.
 */
package com.selmero.reader.dao.bean;

import com.selmero.reader.dao.UserDataManager;

public class InnerBook {
    /**
     * A nullable Long, separate from the primitive id below. The full constructor sets both.
     */
    private Long _id;
    private long id;//书籍在shelf表的id
    private long archiveId;
    private String categoryId;//组id
    private String filePath;
    private String bookType;
    private String bookId;
    private String bookName;
    private String bookVersion;
    private String bookCoverUrl;
    private String bookClassify;
    private String bookAuthors;
    private String translator;
    private long updatedTime;
    private int wordCount;
    private boolean isGratis;
    private int gratisChapter;
    /**
     * Not set by the full constructor, so it starts at 0 unless setIndex is called.
     */
    private int index;
    private long synckey;
    public InnerBook() {
    }

    /**
     * Sets every field except index.
     */
    public InnerBook(Long _id, long id, long archiveId, String categoryId, String filePath, String bookType, String bookId, String bookName, String bookVersion, String bookCoverUrl, String bookClassify, String bookAuthors, String translator, long updatedTime, int wordCount, boolean isGratis, int gratisChapter, long synckey) {
        this._id = _id;
        this.id = id;
        this.archiveId = archiveId;
        this.categoryId = categoryId;
        this.filePath = filePath;
        this.bookType = bookType;
        this.bookId = bookId;
        this.bookName = bookName;
        this.bookVersion = bookVersion;
        this.bookCoverUrl = bookCoverUrl;
        this.bookClassify = bookClassify;
        this.bookAuthors = bookAuthors;
        this.translator = translator;
        this.updatedTime = updatedTime;
        this.wordCount = wordCount;
        this.isGratis = isGratis;
        this.gratisChapter = gratisChapter;
        this.synckey = synckey;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getArchiveId() {
        return archiveId;
    }

    public void setArchiveId(long archiveId) {
        this.archiveId = archiveId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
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

    public String getBookVersion() {
        return bookVersion;
    }

    public void setBookVersion(String bookVersion) {
        this.bookVersion = bookVersion;
    }

    public String getBookCoverUrl() {
        return bookCoverUrl;
    }

    public void setBookCoverUrl(String bookCoverUrl) {
        this.bookCoverUrl = bookCoverUrl;
    }

    public String getBookClassify() {
        return bookClassify;
    }

    public void setBookClassify(String bookClassify) {
        this.bookClassify = bookClassify;
    }

    public String getBookAuthors() {
        return bookAuthors;
    }

    public void setBookAuthors(String bookAuthors) {
        this.bookAuthors = bookAuthors;
    }

    public String getTranslator() {
        return translator;
    }

    public void setTranslator(String translator) {
        this.translator = translator;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    /**
     * isGratis/setGratis and getIsGratis/setIsGratis read and write the same field, so a value set
     * through one pair is seen by the other.
     */
    public boolean isGratis() {
        return isGratis;
    }

    public void setGratis(boolean gratis) {
        isGratis = gratis;
    }

    public int getGratisChapter() {
        return gratisChapter;
    }

    public void setGratisChapter(int gratisChapter) {
        this.gratisChapter = gratisChapter;
    }

    public long getSynckey() {
        return synckey;
    }

    public void setSynckey(long synckey) {
        this.synckey = synckey;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean getIsGratis() {
        return this.isGratis;
    }

    public void setIsGratis(boolean isGratis) {
        this.isGratis = isGratis;
    }

    /**
     * Builds a new ShelfBook rather than updating an existing one. filePath, categoryId, id, _id,
     * index, synckey and updatedTime are not passed to it.
     */
    public ShelfBook toShelfBook(){
        ShelfBook book = new ShelfBook();
        book.setBookId(this.bookId);
        // Every converted book gets the fixed source value 2.
        book.setBookSource(2);
        book.setBookType(this.bookType);
        book.setBookCoverUrl(this.bookCoverUrl);
        book.setBookName(this.bookName);
        book.setBookVersion(this.bookVersion);
        book.setBookAuthors(this.bookAuthors);
        book.setBookClassify(this.bookClassify);
        // gratisChapter is set to 0 whatever this book's own gratisChapter holds.
        book.setGratisChapter(0);
        book.setIsGratis(this.isGratis);
        book.setTranslator(this.translator);
        book.setWordCount(wordCount);
        book.setArchiveId(this.archiveId);
        // Marked archived only when archiveId is positive: 0 or a negative id gives false, while
        // 15 gives true.
        book.setIsArchive(archiveId>0);
        // The user id is read from the UserDataManager singleton at conversion time and stored in
        // string form.
        book.setUserId(String.valueOf(UserDataManager.getInstance().getUserId()));
        // updateTime is the wall-clock time of this call, not this book's updatedTime.
        book.setUpdateTime(System.currentTimeMillis());
        return book;
    }

}
