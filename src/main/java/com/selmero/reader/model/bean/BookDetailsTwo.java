/*
 * Serializable bean for one book's catalogue details together with position and navigation fields.
 * Identity rests only on bookId: equals and hashCode compare nothing else, so two instances that
 * differ in any other field count as the same entry in sets and maps. toDetail and toShelfBook
 * each copy a subset of the fields into a new BookDetail or ShelfBook; fields not copied are left
 * at that object's defaults. The remaining members are plain accessors with no validation.
 */
package com.selmero.reader.model.bean;

import com.selmero.reader.dao.bean.ShelfBook;

import java.io.Serializable;
import java.util.Objects;

public class BookDetailsTwo implements Serializable{

    private String bookName;
    private String bookId;
    private String bookType;
    private String bookAuthors;
    private String summary;
    private String recommendedWords;
    private String publisher;
    private String bookVersion;
    private String publishDate;
    private String bookCoverUrl;
    private int type;
    private int wordCount;
    private String speaker;
    private String href;
    private String shortTitle;
    private String chainId;
    private String notes;
    private String chapterId;
    private int paragraphIndex;
    private int elementIndex;
    private String jumpType;
    /**
     * Declared as Object, so serializing this bean throws NotSerializableException unless the
     * value stored here is itself serializable.
     */
    private Object extTag;
    private String extra;
    private boolean samePublisher;
    private boolean isJoinShelf;
    private String recommend;
    private boolean select;
    private boolean isGratis;//是否免费
    private int gratisChapter;

    @Override
    public boolean equals(Object o) {

        if (this == o){
            return true;
        }
        // Comparing getClass() rather than using instanceof means an instance of a subclass is
        // never equal to a plain BookDetailsTwo.
        if (o == null || getClass() != o.getClass()){
            return false;
        }

        BookDetailsTwo that = (BookDetailsTwo) o;

        // Objects.equals treats two null bookIds as equal, so two beans with no id compare equal.
        return Objects.equals(bookId, that.bookId);

    }

    @Override
    public int hashCode() {

        // Matches equals; changing bookId after the object is put in a HashSet or used as a
        // HashMap key makes it impossible to find.
        return Objects.hash(bookId);
    }

    public BookDetail toDetail(){

        BookDetail detail = new BookDetail();
        // String.valueOf on a null String returns the text "null", so a bean with no id yields a
        // detail whose id is "null".
        detail.setId(String.valueOf(getBookId()));
        detail.setName(getBookName());
        detail.setAuthors(getBookAuthors());
        // The book's type string is stored as the detail's tags.
        detail.setBookTags(getBookType());
        detail.setCoverUrl(getBookCoverUrl());
        // The version is passed through as is and may be null, unlike toShelfBook.
        detail.setVersion(getBookVersion());
        return detail ;
    }

    public ShelfBook toShelfBook(){

        ShelfBook book = new ShelfBook();
        // The same String.valueOf rule applies: a null id becomes "null".
        book.setBookId(String.valueOf(getBookId()));
        // A missing version defaults to "1.0"; for example, null becomes "1.0" and "2.3" stays
        // "2.3".
        book.setBookVersion((bookVersion == null)?"1.0":bookVersion);
        book.setBookName(bookName);
        book.setBookCoverUrl(bookCoverUrl);
        book.setBookType(bookType);
        // Word count and the two free-reading fields are copied; summary, publisher, authors and
        // the position fields are not.
        book.setWordCount(wordCount);
        book.setIsGratis(isGratis);
        book.setGratisChapter(gratisChapter);
        return book;
    }

    public String getBookVersion() {

        return bookVersion;
    }

    public void setBookVersion(String bookVersion) {

        this.bookVersion = bookVersion;
    }

    public boolean isGratis() {

        return isGratis;
    }

    public int getGratisChapter() {

        return gratisChapter;
    }

    public void setGratisChapter(int gratisChapter) {

        this.gratisChapter = gratisChapter;
    }

    /**
     * The setter is named setGratis but writes the isGratis field that isGratis() reads.
     */
    public void setGratis(boolean gratis) {

        isGratis = gratis;
    }

    public int getWordCount() {

        return wordCount;
    }

    public void setWordCount(int wordCount) {

        this.wordCount = wordCount;
    }

    public boolean isSelect() {

        return select;
    }

    public void setSelect(boolean select) {

        this.select = select;
    }

    public int getType() {

        return type;
    }

    public void setType(int type) {

        this.type = type;
    }

    public boolean isJoinShelf() {

        return isJoinShelf;
    }

    /**
     * Same naming rule: setJoinShelf writes isJoinShelf, which isJoinShelf() returns.
     */
    public void setJoinShelf(boolean joinShelf) {

        isJoinShelf = joinShelf;
    }

    public String getJumpType() {

        return jumpType;
    }

    public void setJumpType(String jumpType) {

        this.jumpType = jumpType;
    }

    public String getBookName() {

        return bookName;
    }

    public void setBookName(String bookName) {

        this.bookName = bookName;
    }

    public String getBookId() {

        return bookId;
    }

    /**
     * Changing the id changes equality and the hash code; see hashCode.
     */
    public void setBookId(String bookId) {

        this.bookId = bookId;
    }

    public String getBookType() {

        return bookType;
    }

    public void setBookType(String bookType) {

        this.bookType = bookType;
    }

    public String getBookAuthors() {

        return bookAuthors;
    }

    public void setBookAuthors(String bookAuthors) {

        this.bookAuthors = bookAuthors;
    }

    public String getSummary() {

        return summary;
    }

    public void setSummary(String summary) {

        this.summary = summary;
    }

    public String getRecommendedWords() {

        return recommendedWords;
    }

    public void setRecommendedWords(String recommendedWords) {

        this.recommendedWords = recommendedWords;
    }

    public String getPublisher() {

        return publisher;
    }

    public void setPublisher(String publisher) {

        this.publisher = publisher;
    }

    public String getPublishDate() {

        return publishDate;
    }

    public void setPublishDate(String publishDate) {

        this.publishDate = publishDate;
    }

    public String getBookCoverUrl() {

        return bookCoverUrl;
    }

    public void setBookCoverUrl(String bookCoverUrl) {

        this.bookCoverUrl = bookCoverUrl;
    }

    public String getSpeaker() {

        return speaker;
    }

    public String getHref() {

        return href;
    }

    public String getShortTitle() {

        return shortTitle;
    }

    public String getChainId() {

        return chainId;
    }

    public String getNotes() {

        return notes;
    }

    public String getChapterId() {

        return chapterId;
    }

    public int getParagraphIndex() {

        return paragraphIndex;
    }

    public int getElementIndex() {

        return elementIndex;
    }

    public Object getExtTag() {

        return extTag;
    }

    public String getExtra() {

        return extra;
    }

    public boolean isSamePublisher() {

        return samePublisher;
    }

    public String getRecommend() {

        return recommend;
    }

    public void setSpeaker(String speaker) {

        this.speaker = speaker;
    }

    public void setHref(String href) {

        this.href = href;
    }

    public void setShortTitle(String shortTitle) {

        this.shortTitle = shortTitle;
    }

    public void setChainId(String chainId) {

        this.chainId = chainId;
    }

    public void setNotes(String notes) {

        this.notes = notes;
    }

    public void setChapterId(String chapterId) {

        this.chapterId = chapterId;
    }

    /**
     * No range check, so any int is stored, including negative values.
     */
    public void setParagraphIndex(int paragraphIndex) {

        this.paragraphIndex = paragraphIndex;
    }

    public void setElementIndex(int elementIndex) {

        this.elementIndex = elementIndex;
    }

    public void setExtTag(Object extTag) {

        this.extTag = extTag;
    }

    public void setExtra(String extra) {

        this.extra = extra;
    }

    public void setSamePublisher(boolean samePublisher) {

        this.samePublisher = samePublisher;
    }

    public void setRecommend(String recommend) {

        this.recommend = recommend;
    }

    /**
     * Leaves all fields at their defaults: references null, numbers 0 and flags false.
     */
    public BookDetailsTwo(){

    }

}
