/*
 * Keeps one NOTE_PAGE_CONFIG row as a mutable bean. It records the page (notePageId) and the note
 * it belongs to (noteId), the page's rotation, width, height and modelType, and the chapter it
 * sits in by id, name and version. It also holds a paragraph range and an index range. No method
 * checks or converts anything: each setter stores its argument and each getter returns it as is.
 */
package com.selmero.reader.dao.bean;

/**
 * Row of table "NOTE_PAGE_CONFIG"; fields in column order of NotePageConfigDao.
 */
public class NotePageConfig {
    /**
     * Boxed Long, so it can be null. notePageId and noteId are primitive longs, so they read 0,
     * never null, until set.
     */
    private Long _id;
    private long notePageId;
    private long noteId;
    private int rotation;
    private int width;
    private int height;
    private int modelType;
    /**
     * The three chapter strings are null after the no-argument constructor and stay null unless
     * set, so callers of these getters must allow for null.
     */
    private String chapterId;
    private String chapterName;
    private String chapterVersion;
    /**
     * Neither the constructor nor the setters keep startParagraph at or below endParagraph, or
     * startIndex at or below endIndex. A range such as 5 to 3 is stored exactly as given.
     */
    private int startParagraph;
    private int endParagraph;
    private int startIndex;
    private int endIndex;

    public NotePageConfig() {
    }

    /**
     * Assigns all fourteen arguments by position. notePageId and noteId are both long, so passing
     * them in swapped order compiles and stores each id in the other field.
     */
    public NotePageConfig(Long _id, long notePageId, long noteId, int rotation, int width, int height, int modelType, String chapterId, String chapterName, String chapterVersion, int startParagraph, int endParagraph, int startIndex, int endIndex) {
        this._id = _id;
        this.notePageId = notePageId;
        this.noteId = noteId;
        this.rotation = rotation;
        this.width = width;
        this.height = height;
        this.modelType = modelType;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.chapterVersion = chapterVersion;
        this.startParagraph = startParagraph;
        this.endParagraph = endParagraph;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public long getNotePageId() {
        return this.notePageId;
    }

    public void setNotePageId(long notePageId) {
        this.notePageId = notePageId;
    }

    public long getNoteId() {
        return this.noteId;
    }

    public void setNoteId(long noteId) {
        this.noteId = noteId;
    }

    public int getRotation() {
        return this.rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getModelType() {
        return this.modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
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
}
