/*
 * Holds one READER_TIME_OR_PROGRESS row as a mutable bean. It records a user, a book with its type
 * and version, a chainId, a date and a time kept as text, readerState and readerMinute as ints, a
 * progress string and a long time. There is no date handling or arithmetic: each getter returns
 * what the matching setter or the constructor stored.
 */
package com.selmero.reader.dao.bean;

/**
 * Row of table "READER_TIME_OR_PROGRESS".
 */
public class ReaderTimeOrProgress {
    /**
     * Boxed Long, so it can be null like the strings. Every int and long field starts at 0
     * instead.
     */
    private Long id;
    private String userId;
    private String bookId;
    private String bookType;
    private String bookVersion;
    private String chainId;
    /**
     * readerDate and readerTime are plain Strings, so no format is checked and any text is kept as
     * given.
     */
    private String readerDate;
    private int readerState;
    private String readerTime;
    /**
     * readerMinute is an int kept apart from readerTime, and nothing here derives one from the
     * other. A caller that updates one must update the other itself.
     */
    private int readerMinute;
    private String progress;
    private long time;

    public ReaderTimeOrProgress() {
    }

    /**
     * Assigns twelve arguments by position. bookId, bookType, bookVersion, chainId and readerDate
     * are consecutive Strings, so swapping any two still compiles.
     */
    public ReaderTimeOrProgress(Long id, String userId, String bookId, String bookType, String bookVersion, String chainId, String readerDate, int readerState, String readerTime, int readerMinute, String progress, long time) {
        this.id = id;
        this.userId = userId;
        this.bookId = bookId;
        this.bookType = bookType;
        this.bookVersion = bookVersion;
        this.chainId = chainId;
        this.readerDate = readerDate;
        this.readerState = readerState;
        this.readerTime = readerTime;
        this.readerMinute = readerMinute;
        this.progress = progress;
        this.time = time;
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

    public String getBookType() {
        return this.bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public String getBookVersion() {
        return this.bookVersion;
    }

    public void setBookVersion(String bookVersion) {
        this.bookVersion = bookVersion;
    }

    public String getChainId() {
        return this.chainId;
    }

    public void setChainId(String chainId) {
        this.chainId = chainId;
    }

    public String getReaderDate() {
        return this.readerDate;
    }

    public void setReaderDate(String readerDate) {
        this.readerDate = readerDate;
    }

    public int getReaderState() {
        return this.readerState;
    }

    public void setReaderState(int readerState) {
        this.readerState = readerState;
    }

    public String getReaderTime() {
        return this.readerTime;
    }

    public void setReaderTime(String readerTime) {
        this.readerTime = readerTime;
    }

    public int getReaderMinute() {
        return this.readerMinute;
    }

    public void setReaderMinute(int readerMinute) {
        this.readerMinute = readerMinute;
    }

    public String getProgress() {
        return this.progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
