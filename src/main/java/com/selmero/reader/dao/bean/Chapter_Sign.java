/*
 * Models a reader's annotation on a chapter: a text span given by start and end paragraph and
 * index, the book and chapter it sits in, the note text, like and comment counters, and its
 * author. fastjson fills fields from JSON through the JSONField key mappings. The Parcelable
 * methods copy instances between Android components, and reset clears one for reuse. equals and
 * hashCode use only the commenter, book, chapter, type and span fields. So two notes by the same
 * user over the same span compare equal even when their content or counts differ.
 */
package com.selmero.reader.dao.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Objects;

public class Chapter_Sign implements Parcelable {
    private Long id;
    private Long commentUserId;
    /**
     * The JSON key author fills this nested object; in a Parcel it is written as a nested
     * Parcelable.
     */
    @JSONField(name = "author")
    private CommentUser user;
    @JSONField(name = "bookId")
    private String bookId;
    @JSONField(name = "bookVersion")
    private String bookVersion;
    private String bookType;
    private int bookSource;
    @JSONField(name = "chapterId")
    private String chapterId;
    @JSONField(name = "chapterName")
    private String chapterName;
    @JSONField(name = "chapterVersion")
    private String chapterVersion;
    @JSONField(name = "commentsCount")
    private int commentsCount;
    @JSONField(name = "like")
    private boolean like;
    @JSONField(name = "likesCount")
    private int likesCount;
    @JSONField(name = "noteId")
    private long noteId;
    @JSONField(name = "type")
    private int type;
    @JSONField(name = "style")
    private int style;
    /**
     * startParagraph, endParagraph, startIndex and endIndex together locate the annotated span,
     * and all four are part of equals and hashCode.
     */
    @JSONField(name = "startParagraph")
    private int startParagraph;
    @JSONField(name = "endParagraph")
    private int endParagraph;
    @JSONField(name = "startIndex")
    private int startIndex;
    @JSONField(name = "endIndex")
    private int endIndex;
    @JSONField(name = "clientTime")
    private long clientTime;
    @JSONField(name = "content")
    private String content;
    @JSONField(name = "chapterContent")
    private String chapterContent;
    @JSONField(name = "recommend")
    private String recommend;
    @JSONField(name = "star")
    private long star;
    @JSONField(name = "visible")
    private int visible;
    @JSONField(name = "relationNoteId")
    private long relationNoteId;
    /**
     * state and version have no JSON key mapping here, are parcelled last, and keep their values
     * across reset.
     */
    private byte state;
    private int version;
    /**
     * Never written to a Parcel, so an instance rebuilt by CREATOR always has a null tag; reset
     * also leaves it untouched.
     */
    private Object tag;

    public Chapter_Sign() {
    }

    /**
     * Compares ten fields: type, the four span ints, commentUserId, bookId, bookVersion, chapterId
     * and chapterVersion. id, noteId, content, counters, user and tag are ignored. Objects.equals
     * treats two nulls as equal, so any two freshly reset instances compare equal. Keep this list
     * identical to the one in hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass instead of using instanceof means a subclass instance never equals a
        // plain Chapter_Sign.
        if (o == null || getClass() != o.getClass()) return false;
        Chapter_Sign sign = (Chapter_Sign) o;
        return type == sign.type &&
                startParagraph == sign.startParagraph &&
                endParagraph == sign.endParagraph &&
                startIndex == sign.startIndex &&
                endIndex == sign.endIndex &&
                Objects.equals(commentUserId, sign.commentUserId) &&
                Objects.equals(bookId, sign.bookId) &&
                Objects.equals(bookVersion, sign.bookVersion) &&
                Objects.equals(chapterId, sign.chapterId) &&
                Objects.equals(chapterVersion, sign.chapterVersion);
    }

    /**
     * Returns fields to their default values so the object can be refilled. state, version, tag
     * and user are not touched, so a reused instance can still carry the previous author and tag.
     */
    public void reset() {
        recommend = null;
        star = 0;
        visible = 0;
        relationNoteId = 0;

        chapterContent = null;
        content = null;

        id = null;
        commentUserId = null;
        bookId = null;
        bookVersion = null;
        bookType = null;
        bookSource = 0;
        chapterId = null;
        chapterName = null;
        chapterVersion = null;
        commentsCount = 0;
        like = false;
        likesCount = 0;
        noteId = 0;
        type = 0;
        style = 0;
        clientTime = 0;
        startParagraph = 0;
        startIndex = 0;
        endParagraph = 0;
        endIndex = 0;
    }

    /**
     * Assigns every field except user, relationNoteId and tag, which stay null or 0 until set.
     */
    public Chapter_Sign(Long id, Long commentUserId, String bookId, String bookVersion, String bookType, int bookSource,
            String chapterId, String chapterName, String chapterVersion, int commentsCount, boolean like,
            int likesCount, long noteId, int type, int style, int startParagraph, int endParagraph, int startIndex,
            int endIndex, long clientTime, String content, String chapterContent, String recommend, long star,
            int visible, byte state, int version) {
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
        this.state = state;
        this.version = version;
    }

    /**
     * Must read in exactly the order writeToParcel writes. Each of the two Long fields comes after
     * a flag byte. For example, a null commentUserId was written as byte 0 alone, so the next read
     * is the user object, not a long.
     */
    public Chapter_Sign(Parcel in) {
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
        // CommentUser's class loader is passed so the nested Parcelable class can be resolved
        // while unparcelling.
        user = in.readParcelable(CommentUser.class.getClassLoader());
        bookId = in.readString();
        bookVersion = in.readString();
        bookType = in.readString();
        bookSource = in.readInt();
        chapterId = in.readString();
        chapterName = in.readString();
        chapterVersion = in.readString();
        commentsCount = in.readInt();
        // Any nonzero byte reads as true; writeToParcel writes 1 for true and 0 for false.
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
        version = in.readInt();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel has no nullable long, so each Long gets a presence byte; unboxing a null into
        // writeLong would throw.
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
        // writeParcelable records the object's class before its fields so readParcelable can
        // recreate it with the given class loader.
        dest.writeParcelable(user, flags);
        dest.writeString(bookId);
        dest.writeString(bookVersion);
        dest.writeString(bookType);
        dest.writeInt(bookSource);
        dest.writeString(chapterId);
        dest.writeString(chapterName);
        dest.writeString(chapterVersion);
        dest.writeInt(commentsCount);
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
        // relationNoteId, state and version close the stream; new fields must be appended in the
        // same position in the Parcel constructor.
        dest.writeLong(relationNoteId);
        dest.writeByte(state);
        dest.writeInt(version);
    }

    /**
     * Rebuilds instances and typed arrays from a Parcel; newArray only allocates, leaving every
     * slot null.
     */
    public static final Creator<Chapter_Sign> CREATOR = new Creator<Chapter_Sign>() {
        @Override
        public Chapter_Sign createFromParcel(Parcel in) {
            return new Chapter_Sign(in);
        }

        @Override
        public Chapter_Sign[] newArray(int size) {
            return new Chapter_Sign[size];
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

    public long getStar() {
        return this.star;
    }

    public int getStartIndex() {
        return this.startIndex;
    }

    public int getStartParagraph() {
        return this.startParagraph;
    }

    public byte getState() {
        return this.state;
    }

    public int getStyle() {
        return this.style;
    }

    public Object getTag() {
        return this.tag;
    }

    public int getType() {
        return this.type;
    }

    public CommentUser getUser() {
        return this.user;
    }

    public int getVersion() {
        return this.version;
    }

    public int getVisible() {
        return this.visible;
    }

    /**
     * Hashes the same ten fields equals compares, so equal instances get equal hashes. Changing
     * any of these fields on an instance held in a HashSet or used as a map key changes its hash,
     * and later lookups miss it.
     */
    @Override
    public int hashCode() {
        return Objects.hash(commentUserId, bookId, bookVersion, chapterId, chapterVersion, type, startParagraph, endParagraph, startIndex, endIndex);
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

    /**
     * chapterId is one of the equality fields, so setting it changes both equals results and
     * hashCode.
     */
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

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * type is compared in equals and hashed in hashCode, unlike style, which affects neither.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setUser(CommentUser user) {
        this.user = user;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }
}
