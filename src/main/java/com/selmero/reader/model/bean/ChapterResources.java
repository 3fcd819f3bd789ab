package com.selmero.reader.model.bean;

/**
 * One entry of a catalogue's "resources" list (the book's pictures). Nothing reads its fields yet;
 * it only keeps the list's type.
 */
public class ChapterResources {
}
