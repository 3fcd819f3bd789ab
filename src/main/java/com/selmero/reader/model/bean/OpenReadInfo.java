/*
 * Carries what the reader needs to open a book: the book and its version, a chapter with paragraph
 * and element indexes, optional search-hit highlight data, and descriptive data such as name,
 * cover, authors and free-chapter settings. It is Serializable, so the whole object, including the
 * TextPosition it holds, can go through Java serialization.
 */
package com.selmero.reader.model.bean;

import java.io.Serializable;

public class OpenReadInfo implements Serializable {

    private String bookId;
    private String chapterId;
    /**
     * bookVersion defaults to "0" and bookType to "epub", so an instance still has a version and a
     * format even when neither setter is called.
     */
    private String bookVersion = "0";
    /**
     * paraIndex and elemIndex locate the position inside chapterId. Both stay 0 unless set by the
     * four-argument constructor or the setters.
     */
    private int elemIndex;
    private int paraIndex;
    /**
     * Search-hit highlight data built by TextPosition. It is null unless setShowContent is called.
     */
    private TextPosition showContent;

    private String bookType = "epub";
    private String bookName;
    private String cove;
    private String bookAuthors;
    private String chainId;
    private boolean isGratis;
    private int gratisChapter;
    private int bookSource = 0;
    private int wordCount;
    private int type;
    private long userBookId;


    public OpenReadInfo() {
    }

    /**
     * Sets only the position fields. The arguments put the paragraph before the element, while the
     * fields are declared element first, so a caller must pass paraIndex third and elemIndex
     * fourth.
     */
    public OpenReadInfo(String bookid, String chapterId, int paraIndex, int elemIndex) {
        this.bookId = bookid;
        this.chapterId = chapterId;
        this.paraIndex = paraIndex;
        this.elemIndex = elemIndex;
    }

    public String getBookAuthors() {
        return bookAuthors;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public int getBookSource() {
        return bookSource;
    }

    public String getBookType() {
        return bookType;
    }

    public String getBookVersion() {
        return bookVersion;
    }

    public String getChainId() {
        return chainId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getCove() {
        return cove;
    }

    public int getElemIndex() {
        return elemIndex;
    }

    public int getGratisChapter() {
        return gratisChapter;
    }

    /**
     * getPara and getParaIndex read the same field, and setPara and setParaIndex write it, so
     * either name of each pair can be used.
     */
    public int getPara() {
        return paraIndex;
    }

    public int getParaIndex() {
        return paraIndex;
    }

    public TextPosition getShowContent() {
        return showContent;
    }

    public int getType() {
        return type;
    }

    public long getUserBookId() {
        return userBookId;
    }

    public int getWordCount() {
        return wordCount;
    }

    public boolean isGratis() {
        return isGratis;
    }

    public void setBookAuthors(String bookAuthors) {
        this.bookAuthors = bookAuthors;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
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

    public void setChainId(String chainId) {
        this.chainId = chainId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setCove(String cove) {
        this.cove = cove;
    }

    public void setElemIndex(int elemIndex) {
        this.elemIndex = elemIndex;
    }

    public void setGratis(boolean gratis) {
        isGratis = gratis;
    }

    public void setGratisChapter(int gratisChapter) {
        this.gratisChapter = gratisChapter;
    }

    public void setPara(int para) {
        this.paraIndex = para;
    }

    public void setParaIndex(int paraIndex) {
        this.paraIndex = paraIndex;
    }

    public void setShowContent(TextPosition showContent) {
        this.showContent = showContent;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserBookId(long userBookId) {
        this.userBookId = userBookId;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }
}
