/*
 * Carries one READ_RECORD__BOOK row as a mutable bean. It records userId and the book: its id,
 * name, cove, type, source, version and word count. It also holds the chapter by id, name and
 * version, a paragraph and element position, two progress strings, a long time and a readRange
 * int. Values are stored and handed back unchanged; nothing here computes progress or validates a
 * position.
 */
package com.selmero.reader.dao.bean;

/**
 * Row of table "READ_RECORD__BOOK"; fields in column order of ReadRecord_BookDao.
 */
public class ReadRecord_Book {
    /**
     * Boxed Long, so it can be null. Under the no-argument constructor the int and long fields
     * start at 0 and the strings at null.
     */
    private Long id;
    private String userId;
    private String bookId;
    private String bookName;
    private String cove;
    private String bookType;
    private int bookSource;
    private String bookVersion;
    private int wordCount;
    private String chapterId;
    private String chapterName;
    private String chapterVersion;
    /**
     * paraIndex and elemIndex are separate ints, and no link to the chapter fields is enforced. A
     * caller that changes the chapter must also set both indexes, or the old position stays.
     */
    private int paraIndex;
    private int elemIndex;
    /**
     * progress and realProgress are both Strings, not numbers, so they hold whatever text the
     * caller puts in; nothing here parses or compares them.
     */
    private String progress;
    private String realProgress;
    /**
     * A primitive long, so an unset record reads back 0 rather than null.
     */
    private long time;
    private int readRange;

    public ReadRecord_Book() {
    }

    /**
     * Takes all eighteen fields by position. Runs of same-typed arguments compile in any order:
     * userId, bookId, bookName, cove and bookType are one run, and progress and realProgress
     * another. A swap within a run puts values in the wrong fields without any error.
     */
    public ReadRecord_Book(Long id, String userId, String bookId, String bookName, String cove, String bookType, int bookSource, String bookVersion, int wordCount, String chapterId, String chapterName, String chapterVersion, int paraIndex, int elemIndex, String progress, String realProgress, long time, int readRange) {
        this.id = id;
        this.userId = userId;
        this.bookId = bookId;
        this.bookName = bookName;
        this.cove = cove;
        this.bookType = bookType;
        this.bookSource = bookSource;
        this.bookVersion = bookVersion;
        this.wordCount = wordCount;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.chapterVersion = chapterVersion;
        this.paraIndex = paraIndex;
        this.elemIndex = elemIndex;
        this.progress = progress;
        this.realProgress = realProgress;
        this.time = time;
        this.readRange = readRange;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBookId() {
        return this.bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return this.bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getCove() {
        return this.cove;
    }

    public void setCove(String cove) {
        this.cove = cove;
    }

    public String getBookType() {
        return this.bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public int getBookSource() {
        return this.bookSource;
    }

    public void setBookSource(int bookSource) {
        this.bookSource = bookSource;
    }

    public String getBookVersion() {
        return this.bookVersion;
    }

    public void setBookVersion(String bookVersion) {
        this.bookVersion = bookVersion;
    }

    public int getWordCount() {
        return this.wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public String getChapterId() {
        return this.chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return this.chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getChapterVersion() {
        return this.chapterVersion;
    }

    public void setChapterVersion(String chapterVersion) {
        this.chapterVersion = chapterVersion;
    }

    public int getParaIndex() {
        return this.paraIndex;
    }

    public void setParaIndex(int paraIndex) {
        this.paraIndex = paraIndex;
    }

    public int getElemIndex() {
        return this.elemIndex;
    }

    public void setElemIndex(int elemIndex) {
        this.elemIndex = elemIndex;
    }

    public String getProgress() {
        return this.progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getRealProgress() {
        return this.realProgress;
    }

    public void setRealProgress(String realProgress) {
        this.realProgress = realProgress;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getReadRange() {
        return this.readRange;
    }

    public void setReadRange(int readRange) {
        this.readRange = readRange;
    }
}
