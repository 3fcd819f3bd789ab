/*
 * Holds the head item of a comment detail view: the comment's text, author, counters and position
 * fields, plus book data that can arrive nested in a BookDetailsTwo or as flat book fields. Both
 * converters read the book data from the nested object when it is present and from the flat fields
 * otherwise, so callers get the same shape whichever one was filled. toShareChapterSign turns the
 * comment into a Chapter_Sign for sharing, and toDetail turns it into a BookDetail.
 * getCommentsCount, getLikesCount and isLike implement IHeaderInfo.
 */
package com.selmero.reader.model.bean;

import com.selmero.reader.dao.bean.Chapter_Sign;
import com.selmero.reader.dao.bean.CommentUser;
import com.selmero.reader.interfaces.IHeaderInfo;

public class CommentHeadDetailInfo implements IHeaderInfo {
    /**
     * Nested book record. When it is non-null it wins over the flat bookId, bookVersion and
     * bookType in toShareChapterSign, and toDetail delegates to it entirely.
     */
    private BookDetailsTwo book;
    /**
     * Flat book fields are read only when book is null; toDetail also uses bookName, bookAuthors,
     * bookCoverUrl and bookType, which are declared further down.
     */
    private long bookId;
    private String time;
    private String content;
    private int type;
    private String images;
    private VideoInfo video;
    private int style;
    /**
     * chapterId, chapterName and chapterVersion are stored and returned only; neither converter
     * passes them on, and chapterContent is the only chapter field that reaches the share sign.
     */
    private long chapterId;
    private String chapterName;
    /**
     * The start and end paragraph and index values are likewise only stored and returned, and no
     * method in this class reads them.
     */
    private int startParagraph;
    private int startIndex;
    private int endParagraph;
    private int endIndex;
    private CommentUser author;
    private int likesCount;
    private boolean like;
    private String createdTime;
    /**
     * Two fields can hold the comment count, commentsCount and commentCount, and getCommentsCount
     * chooses between them.
     */
    private int commentsCount;
    private int extType;
    private long id;
    private boolean isMaster;
    private long noteId;
    private String bookAuthors;
    private String bookCoverUrl;
    private String bookName;
    private String bookType;
    private String bookVersion;
    private String chapterVersion;
    private String chapterContent;
    private int commentCount;

    @Override
    public int getCommentsCount() {
        // Zero counts as not set. With commentsCount 0 and commentCount 5 the result is 5, and
        // with commentsCount 3 the result is 3 whatever commentCount holds. A genuine count of 0
        // in commentsCount therefore also falls through to commentCount.
        return commentsCount == 0 ? commentCount : commentsCount;
    }

    /**
     * Builds a share record from this comment. The note id fills both id and relationNoteId, the
     * book identity comes from book or the flat fields, and content, chapter text, style and
     * author are copied unchanged.
     */
    public Chapter_Sign toShareChapterSign() {
        Chapter_Sign sign = new Chapter_Sign();
        sign.setId(getNoteId());
        if (book != null) {
            // String.valueOf turns the id into the String form that the sign stores.
            sign.setBookId(String.valueOf(book.getBookId()));
            sign.setBookVersion(book.getBookVersion());
            sign.setBookType(book.getBookType());
        } else {
            sign.setBookId(String.valueOf(getBookId()));
            sign.setBookVersion(getBookVersion());
            sign.setBookType(getBookType());
        }
        // Type codes are remapped: 1 becomes 11, 3 becomes 31 and 4 becomes 41. Any other type,
        // for example 2, leaves the sign's type as Chapter_Sign's constructor set it, so a new
        // type needs its own branch here.
        if (getType() == 1)
            sign.setType(11);
        else if (getType() == 3)
            sign.setType(31);
        else if (getType() == 4)
            sign.setType(41);
        sign.setStyle(getStyle());
        // The book source is fixed to 0 here regardless of the comment's data.
        sign.setBookSource(0);
        sign.setContent(getContent());
        sign.setChapterContent(getChapterContent());
        sign.setUser(getAuthor());
        sign.setRelationNoteId(getNoteId());
        return sign;
    }

    /**
     * Returns the nested book's own conversion when book is set. Otherwise it assembles a
     * BookDetail from the flat fields, so an object with neither filled yields a detail whose id
     * is "0" and whose strings are null.
     */
    public BookDetail toDetail() {
        if (book != null)
            return book.toDetail();
        else {
            BookDetail bookDetail = new BookDetail();
            bookDetail.setId(String.valueOf(getBookId()));
            bookDetail.setName(getBookName());
            bookDetail.setAuthors(getBookAuthors());
            // The flat bookType string is stored as the detail's book tags, since this class has
            // no separate tags field.
            bookDetail.setBookTags(getBookType());
            bookDetail.setCoverUrl(getBookCoverUrl());
            bookDetail.setVersion(getBookVersion());
            return bookDetail;
        }
    }

    public CommentUser getAuthor() {
        return author;
    }

    public BookDetailsTwo getBook() {
        return book;
    }

    public String getBookAuthors() {
        return bookAuthors;
    }

    public String getBookCoverUrl() {
        return bookCoverUrl;
    }

    public long getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookType() {
        return bookType;
    }

    public String getBookVersion() {
        return bookVersion;
    }

    public String getChapterContent() {
        return chapterContent;
    }

    public long getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getChapterVersion() {
        return chapterVersion;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getEndParagraph() {
        return endParagraph;
    }

    public int getExtType() {
        return extType;
    }

    public long getId() {
        return id;
    }

    public String getImages() {
        return images;
    }

    @Override
    public int getLikesCount() {
        return likesCount;
    }

    public long getNoteId() {
        return noteId;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getStartParagraph() {
        return startParagraph;
    }

    public int getStyle() {
        return style;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public VideoInfo getVideo() {
        return video;
    }

    @Override
    public boolean isLike() {
        return like;
    }

    /**
     * Reads the isMaster flag. The matching setter is named setMaster.
     */
    public boolean isMaster() {
        return isMaster;
    }

    public void setAuthor(CommentUser author) {
        this.author = author;
    }

    public void setBook(BookDetailsTwo book) {
        this.book = book;
    }

    public void setBookAuthors(String bookAuthors) {
        this.bookAuthors = bookAuthors;
    }

    public void setBookCoverUrl(String bookCoverUrl) {
        this.bookCoverUrl = bookCoverUrl;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public void setBookVersion(String bookVersion) {
        this.bookVersion = bookVersion;
    }

    public void setChapterContent(String chapterContent) {
        this.chapterContent = chapterContent;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setChapterVersion(String chapterVersion) {
        this.chapterVersion = chapterVersion;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setEndParagraph(int endParagraph) {
        this.endParagraph = endParagraph;
    }

    public void setExtType(int extType) {
        this.extType = extType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public void setMaster(boolean master) {
        isMaster = master;
    }

    public void setNoteId(long noteId) {
        this.noteId = noteId;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setStartParagraph(int startParagraph) {
        this.startParagraph = startParagraph;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideo(VideoInfo video) {
        this.video = video;
    }
}
