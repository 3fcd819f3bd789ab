/*
 * Holds one NOTE_CONFIG row in memory as a plain mutable bean with no logic of its own. A note id
 * ties the row to a note, the pen, delete and select settings are bare ints, and clientTime is a
 * long. Values go in through the full constructor or the setters and come back out of the getters
 * unchanged, since nothing here checks or converts them.
 */
package com.selmero.reader.dao.bean;

/**
 * Row of table "NOTE_CONFIG"; fields in column order of NoteConfigDao.
 */
public class NoteConfig {
    /**
     * Boxed Long, so it can hold null, unlike every other field here; those start at 0 when the
     * no-argument constructor is used.
     */
    private Long _id;
    private long noteId;
    private int penType;
    private int penColor;
    private int penWidth;
    private int penWidthType;
    private int deleteType;
    private int deleteSize;
    private int selectType;
    private long clientTime;

    /**
     * Leaves _id null and every primitive field 0, so a caller must fill each value through the
     * setters.
     */
    public NoteConfig() {
    }

    /**
     * Assigns the ten arguments by position, and seven of them are ints. Passing penWidth and
     * penWidthType in swapped order still compiles and quietly stores each value in the other
     * field.
     */
    public NoteConfig(Long _id, long noteId, int penType, int penColor, int penWidth, int penWidthType, int deleteType, int deleteSize, int selectType, long clientTime) {
        this._id = _id;
        this.noteId = noteId;
        this.penType = penType;
        this.penColor = penColor;
        this.penWidth = penWidth;
        this.penWidthType = penWidthType;
        this.deleteType = deleteType;
        this.deleteSize = deleteSize;
        this.selectType = selectType;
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

    public int getPenType() {
        return this.penType;
    }

    public void setPenType(int penType) {
        this.penType = penType;
    }

    public int getPenColor() {
        return this.penColor;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    public int getPenWidth() {
        return this.penWidth;
    }

    public void setPenWidth(int penWidth) {
        this.penWidth = penWidth;
    }

    public int getPenWidthType() {
        return this.penWidthType;
    }

    public void setPenWidthType(int penWidthType) {
        this.penWidthType = penWidthType;
    }

    public int getDeleteType() {
        return this.deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public int getDeleteSize() {
        return this.deleteSize;
    }

    public void setDeleteSize(int deleteSize) {
        this.deleteSize = deleteSize;
    }

    public int getSelectType() {
        return this.selectType;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    public long getClientTime() {
        return this.clientTime;
    }

    public void setClientTime(long clientTime) {
        this.clientTime = clientTime;
    }
}
