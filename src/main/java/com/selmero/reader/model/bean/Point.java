/*
 * Two public float fields, read and written directly with no accessors.
 */
package com.selmero.reader.model.bean;

/**
 * A point of a note's action line, handed to NoteViewHelp.IDashingListener by the note view.
 */
public class Point {
    public float x;
    public float y;
}
