/*
 * Carries one note both as a database row and as a Parcelable, so the same object can be stored
 * and passed between components. writeToParcel and the Parcel constructor must list the fields in
 * exactly the same order and with matching types. A field added to one and not the other shifts
 * every later read and gives wrong values or a failed read. updateTime travels in the parcel but
 * has no column, so a note loaded from the table starts with updateTime 0.
 */
package com.selmero.reader.dao.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Row of table "NOTE"; fields in column order of NoteDao.
 */
public class Note implements Parcelable {
    /**
     * The row key. It is a Long so it can be null before the note is stored, which is why it is
     * parcelled with writeValue and not writeLong.
     */
    private Long _id;
    private long noteId;
    /**
     * A list of ids, parcelled with writeList. Each element is tagged with its type and read back
     * with Long's class loader.
     */
    private List<Long> pageNoteId;
    private int pageIndex;
    private long archiveId;
    private int noteType;
    private String noteName;
    private String bookId;
    private String bookVersion;
    private String bookType;
    private int bookSource;
    private long userBookId;
    private String bookAuthors;
    private String cove;
    private int wordCount;
    private boolean isFree;
    private int freeNum;
    private String chapterId;
    private String chapterName;
    private String chapterVersion;
    private int startParagraph;
    private int endParagraph;
    private int startIndex;
    private int endIndex;
    private boolean isTop;
    private int readVisible;
    private long clientTime;
    /** Time of the last change; not stored. */
    private long updateTime;

    /**
     * The empty constructor, for building a note through its setters before it is stored.
     */
    public Note() {
    }

    /**
     * The full constructor in NoteDao's column order. updateTime is not a parameter, so it starts
     * at 0.
     */
    public Note(Long _id, long noteId, List<Long> pageNoteId, int pageIndex, long archiveId, int noteType, String noteName, String bookId, String bookVersion, String bookType, int bookSource, long userBookId, String bookAuthors, String cove, int wordCount, boolean isFree, int freeNum, String chapterId, String chapterName, String chapterVersion, int startParagraph, int endParagraph, int startIndex, int endIndex, boolean isTop, int readVisible, long clientTime) {
        this._id = _id;
        this.noteId = noteId;
        this.pageNoteId = pageNoteId;
        this.pageIndex = pageIndex;
        this.archiveId = archiveId;
        this.noteType = noteType;
        this.noteName = noteName;
        this.bookId = bookId;
        this.bookVersion = bookVersion;
        this.bookType = bookType;
        this.bookSource = bookSource;
        this.userBookId = userBookId;
        this.bookAuthors = bookAuthors;
        this.cove = cove;
        this.wordCount = wordCount;
        this.isFree = isFree;
        this.freeNum = freeNum;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.chapterVersion = chapterVersion;
        this.startParagraph = startParagraph;
        this.endParagraph = endParagraph;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.isTop = isTop;
        this.readVisible = readVisible;
        this.clientTime = clientTime;
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public long getNoteId() {
        return this.noteId;
    }

    public void setNoteId(long noteId) {
        this.noteId = noteId;
    }

    public List<Long> getPageNoteId() {
        return this.pageNoteId;
    }

    public void setPageNoteId(List<Long> pageNoteId) {
        this.pageNoteId = pageNoteId;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public long getArchiveId() {
        return this.archiveId;
    }

    public void setArchiveId(long archiveId) {
        this.archiveId = archiveId;
    }

    public int getNoteType() {
        return this.noteType;
    }

    public void setNoteType(int noteType) {
        this.noteType = noteType;
    }

    public String getNoteName() {
        return this.noteName;
    }

    public void setNoteName(String noteName) {
        this.noteName = noteName;
    }

    public String getBookId() {
        return this.bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookVersion() {
        return this.bookVersion;
    }

    public void setBookVersion(String bookVersion) {
        this.bookVersion = bookVersion;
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

    public long getUserBookId() {
        return this.userBookId;
    }

    public void setUserBookId(long userBookId) {
        this.userBookId = userBookId;
    }

    public String getBookAuthors() {
        return this.bookAuthors;
    }

    public void setBookAuthors(String bookAuthors) {
        this.bookAuthors = bookAuthors;
    }

    public String getCove() {
        return this.cove;
    }

    public void setCove(String cove) {
        this.cove = cove;
    }

    public int getWordCount() {
        return this.wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public boolean getIsFree() {
        return this.isFree;
    }

    public void setIsFree(boolean isFree) {
        this.isFree = isFree;
    }

    public int getFreeNum() {
        return this.freeNum;
    }

    public void setFreeNum(int freeNum) {
        this.freeNum = freeNum;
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

    public int getStartParagraph() {
        return this.startParagraph;
    }

    public void setStartParagraph(int startParagraph) {
        this.startParagraph = startParagraph;
    }

    public int getEndParagraph() {
        return this.endParagraph;
    }

    public void setEndParagraph(int endParagraph) {
        this.endParagraph = endParagraph;
    }

    public int getStartIndex() {
        return this.startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return this.endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public boolean getIsTop() {
        return this.isTop;
    }

    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }

    public int getReadVisible() {
        return this.readVisible;
    }

    public void setReadVisible(int readVisible) {
        this.readVisible = readVisible;
    }

    public long getClientTime() {
        return this.clientTime;
    }

    public void setClientTime(long clientTime) {
        this.clientTime = clientTime;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Read back in the order writeToParcel writes; a note goes to the note plug-in in a Bundle.
     */
    protected Note(Parcel in) {
        // readValue matches writeValue, and gives back null for a null _id, which readLong could
        // not.
        _id = (Long) in.readValue(Long.class.getClassLoader());
        noteId = in.readLong();
        // readArrayList returns a raw ArrayList. Long's loader matches the boxed values that
        // writeList wrote, and a list written as null comes back as null.
        pageNoteId = in.readArrayList(Long.class.getClassLoader());
        pageIndex = in.readInt();
        archiveId = in.readLong();
        noteType = in.readInt();
        noteName = in.readString();
        bookId = in.readString();
        bookVersion = in.readString();
        bookType = in.readString();
        bookSource = in.readInt();
        userBookId = in.readLong();
        bookAuthors = in.readString();
        cove = in.readString();
        wordCount = in.readInt();
        // Any non-zero byte reads as true. writeToParcel only ever writes 1 or 0.
        isFree = in.readByte() != 0;
        freeNum = in.readInt();
        chapterId = in.readString();
        chapterName = in.readString();
        chapterVersion = in.readString();
        startParagraph = in.readInt();
        endParagraph = in.readInt();
        startIndex = in.readInt();
        endIndex = in.readInt();
        isTop = in.readByte() != 0;
        readVisible = in.readInt();
        clientTime = in.readLong();
        // The last field read, matching the last one written. Since updateTime has no column, the
        // parcel is the only way it moves along with a note.
        updateTime = in.readLong();
    }

    /**
     * CREATOR is the field Android looks up to rebuild a Note from a parcel. newArray serves typed
     * arrays of notes.
     */
    public static final Creator<Note> CREATOR = new Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel in) {
            return new Note(in);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };

    @Override
    public int describeContents() {
        // 0, because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the same order the Parcel constructor reads, so any change to a field must be
        // made in both places.
        dest.writeValue(_id);
        dest.writeLong(noteId);
        // A null list is written as a null marker, which readArrayList turns back into null.
        dest.writeList(pageNoteId);
        dest.writeInt(pageIndex);
        dest.writeLong(archiveId);
        dest.writeInt(noteType);
        dest.writeString(noteName);
        dest.writeString(bookId);
        dest.writeString(bookVersion);
        dest.writeString(bookType);
        dest.writeInt(bookSource);
        dest.writeLong(userBookId);
        dest.writeString(bookAuthors);
        dest.writeString(cove);
        dest.writeInt(wordCount);
        // booleans are written as a byte, 1 or 0, because the reader uses readByte.
        dest.writeByte((byte) (isFree ? 1 : 0));
        dest.writeInt(freeNum);
        dest.writeString(chapterId);
        dest.writeString(chapterName);
        dest.writeString(chapterVersion);
        dest.writeInt(startParagraph);
        dest.writeInt(endParagraph);
        dest.writeInt(startIndex);
        dest.writeInt(endIndex);
        // Same encoding as isFree: 1 for true, 0 for false.
        dest.writeByte((byte) (isTop ? 1 : 0));
        dest.writeInt(readVisible);
        dest.writeLong(clientTime);
        // Written last, after every column field, to match the constructor's final readLong.
        dest.writeLong(updateTime);
    }
}
