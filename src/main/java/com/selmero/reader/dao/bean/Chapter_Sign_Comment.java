/*
 * Carries one note or comment anchored to a span of a book chapter. It is bound to JSON through
 * fastjson field annotations and passed between Android components as a Parcelable. The span is
 * held as start and end paragraph plus start and end index, alongside book and chapter identity,
 * like and comment counts, text fields and an embedded CommentUser author. writeToParcel and the
 * Parcel constructor must handle the fields in exactly the same order, and CREATOR routes
 * unparcelling to that constructor. The nullable Long fields id, commentUserId and signTag travel
 * as a presence byte, followed by the value only when it is present.
 */
package com.selmero.reader.dao.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class Chapter_Sign_Comment implements Parcelable {
    private Long commentUserId;
    @JSONField(name = "noteId")
    private long noteId; // 笔记ID
    @JSONField(name = "startParagraph")
    private int startParagraph;
    @JSONField(name = "endParagraph")
    private int endParagraph;
    @JSONField(name = "startIndex")
    private int startIndex;
    @JSONField(name = "endIndex")
    private int endIndex;
    @JSONField(name = "type")
    private int type;
    @JSONField(name = "style")
    private int style;
    @JSONField(name = "clientTime")
    private long clientTime;
    @JSONField(name = "relationNoteId")
    private long relationNoteId;
    @JSONField(name = "bookId")
    private String bookId;
    @JSONField(name = "bookVersion")
    private String bookVersion;
    @JSONField(name = "chapterId")
    private String chapterId;
    @JSONField(name = "chapterName")
    private String chapterName;
    @JSONField(name = "chapterVersion")
    private String chapterVersion;
    @JSONField(name = "visible")
    private int visible;
    private byte state;

    /**
     * A nullable Long, like commentUserId and signTag. writeToParcel writes it first, so the
     * Parcel constructor must read it first.
     */
    private Long id;
    @JSONField(name = "like")
    private boolean like;
    private String bookType;
    private int bookSource;
    @JSONField(name = "likesCount")
    private int likesCount;
    @JSONField(name = "commentsCount")
    private int commentsCount;

    @JSONField(name = "content")
    private String content;
    @JSONField(name = "chapterContent")
    private String chapterContent;
    @JSONField(name = "recommend")
    private String recommend;
    @JSONField(name = "star")
    private long star;
    /**
     * The JSON key "author" maps onto the user field, so the JSON name and the Java name differ
     * here.
     */
    @JSONField(name = "author")
    private CommentUser user;

    /**
     * A nullable Long, parcelled last behind its own presence byte.
     */
    private Long signTag;

    public Chapter_Sign_Comment() {
    }

    /**
     * Sets every field except user, which stays null until setUser is called. The argument order
     * differs from the field declaration order, so positional callers must follow this signature
     * exactly.
     */
    public Chapter_Sign_Comment(Long id, Long commentUserId, String bookId, String bookVersion, String bookType, int bookSource, String chapterId, String chapterName, String chapterVersion, int commentsCount, boolean like, int likesCount, long noteId, int type, int style, int startParagraph, int endParagraph, int startIndex, int endIndex, long clientTime, String content, String chapterContent, String recommend, long star, int visible, long relationNoteId, byte state, Long signTag) {
        this.id = id;
        this.commentUserId = commentUserId;
        this.bookId = bookId;
        this.bookVersion = bookVersion;
        this.bookType = bookType;
        this.bookSource = bookSource;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.chapterVersion = chapterVersion;

        this.commentsCount = commentsCount;
        this.like = like;
        this.likesCount = likesCount;
        this.noteId = noteId;
        this.type = type;
        this.style = style;
        this.startParagraph = startParagraph;
        this.endParagraph = endParagraph;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.clientTime = clientTime;
        this.content = content;
        this.chapterContent = chapterContent;
        this.recommend = recommend;
        this.star = star;
        this.visible = visible;
        this.relationNoteId = relationNoteId;
        this.state = state;
        this.signTag = signTag;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Presence flag: 0 means null and no long follows, while 1 means the long follows. For id
        // = 42 the parcel gets byte 1 then long 42; for a null id it gets only byte 0.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        if (commentUserId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(commentUserId);
        }
        // The author is nested as a Parcelable, so CommentUser's own write order applies inside
        // this record. A null user is accepted here and reads back as null.
        dest.writeParcelable(user, flags);
        dest.writeString(bookId);
        dest.writeString(bookVersion);
        dest.writeString(bookType);
        dest.writeInt(bookSource);
        dest.writeString(chapterId);
        dest.writeString(chapterName);
        dest.writeString(chapterVersion);
        dest.writeInt(commentsCount);
        // The boolean is stored as byte 1 or 0, because the reader tests the byte for nonzero.
        dest.writeByte((byte) (like ? 1 : 0));
        dest.writeInt(likesCount);
        dest.writeLong(noteId);
        dest.writeInt(type);
        dest.writeInt(style);
        dest.writeInt(startParagraph);
        dest.writeInt(endParagraph);
        dest.writeInt(startIndex);
        dest.writeInt(endIndex);
        dest.writeLong(clientTime);
        dest.writeString(content);
        dest.writeString(chapterContent);
        dest.writeString(recommend);
        dest.writeLong(star);
        dest.writeInt(visible);
        dest.writeLong(relationNoteId);
        // state is written directly as one byte, so its whole byte range round-trips unchanged.
        dest.writeByte(state);
        if (signTag == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(signTag);
        }
    }

    /**
     * Mirrors writeToParcel field by field. Adding, removing or reordering a field in one method
     * without the other misaligns every later read.
     */
    public Chapter_Sign_Comment(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        if (in.readByte() == 0) {
            commentUserId = null;
        } else {
            commentUserId = in.readLong();
        }
        // Uses CommentUser's class loader so the nested Parcelable class can be resolved while
        // rebuilding.
        user = in.readParcelable(CommentUser.class.getClassLoader());
        bookId = in.readString();
        bookVersion = in.readString();
        bookType = in.readString();
        bookSource = in.readInt();
        chapterId = in.readString();
        chapterName = in.readString();
        chapterVersion = in.readString();
        commentsCount = in.readInt();
        // Any nonzero byte reads as true.
        like = in.readByte() != 0;
        likesCount = in.readInt();
        noteId = in.readLong();
        type = in.readInt();
        style = in.readInt();
        startParagraph = in.readInt();
        endParagraph = in.readInt();
        startIndex = in.readInt();
        endIndex = in.readInt();
        clientTime = in.readLong();
        content = in.readString();
        chapterContent = in.readString();
        recommend = in.readString();
        star = in.readLong();
        visible = in.readInt();
        relationNoteId = in.readLong();
        state = in.readByte();
        // signTag is read last, matching its position at the end of writeToParcel.
        if (in.readByte() == 0) {
            signTag = null;
        } else {
            signTag = in.readLong();
        }
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel and to
     * allocate typed arrays.
     */
    public static final Creator<Chapter_Sign_Comment> CREATOR = new Creator<Chapter_Sign_Comment>() {
        @Override
        public Chapter_Sign_Comment createFromParcel(Parcel in) {
            return new Chapter_Sign_Comment(in);
        }

        @Override
        public Chapter_Sign_Comment[] newArray(int size) {
            return new Chapter_Sign_Comment[size];
        }
    };

    public String getBookId() {
        return this.bookId;
    }

    public int getBookSource() {
        return this.bookSource;
    }

    public String getBookType() {
        return this.bookType;
    }

    public String getBookVersion() {
        return this.bookVersion;
    }

    public String getChapterContent() {
        return this.chapterContent;
    }

    public String getChapterId() {
        return this.chapterId;
    }

    public String getChapterName() {
        return this.chapterName;
    }

    public String getChapterVersion() {
        return this.chapterVersion;
    }

    public long getClientTime() {
        return this.clientTime;
    }

    public Long getCommentUserId() {
        return this.commentUserId;
    }

    public int getCommentsCount() {
        return this.commentsCount;
    }

    public String getContent() {
        return this.content;
    }

    public int getEndIndex() {
        return this.endIndex;
    }

    public int getEndParagraph() {
        return this.endParagraph;
    }

    public Long getId() {
        return this.id;
    }

    public boolean getLike() {
        return this.like;
    }

    public int getLikesCount() {
        return this.likesCount;
    }

    public long getNoteId() {
        return this.noteId;
    }

    public String getRecommend() {
        return this.recommend;
    }

    public long getRelationNoteId() {
        return this.relationNoteId;
    }

    public Long getSignTag() {
        return this.signTag;
    }

    public long getStar() {
        return this.star;
    }

    public int getStartIndex() {
        return this.startIndex;
    }

    public int getStartParagraph() {
        return this.startParagraph;
    }

    /**
     * Returns the raw byte exactly as stored or unparcelled.
     */
    public byte getState() {
        return this.state;
    }

    public int getStyle() {
        return this.style;
    }

    public int getType() {
        return this.type;
    }

    /**
     * May be null when the object came from the long constructor and setUser was never called.
     */
    public CommentUser getUser() {
        return this.user;
    }

    public int getVisible() {
        return this.visible;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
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

    public void setChapterContent(String chapterContent) {
        this.chapterContent = chapterContent;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setChapterVersion(String chapterVersion) {
        this.chapterVersion = chapterVersion;
    }

    public void setClientTime(long clientTime) {
        this.clientTime = clientTime;
    }

    public void setCommentUserId(Long commentUserId) {
        this.commentUserId = commentUserId;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setEndParagraph(int endParagraph) {
        this.endParagraph = endParagraph;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public void setNoteId(long noteId) {
        this.noteId = noteId;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public void setRelationNoteId(long relationNoteId) {
        this.relationNoteId = relationNoteId;
    }

    public void setSignTag(Long signTag) {
        this.signTag = signTag;
    }

    public void setStar(long star) {
        this.star = star;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setStartParagraph(int startParagraph) {
        this.startParagraph = startParagraph;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser(CommentUser user) {
        this.user = user;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
