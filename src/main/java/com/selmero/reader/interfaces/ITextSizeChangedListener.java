/*
 * Receives the new width and height, both as ints.
 */
package com.selmero.reader.interfaces;

/**
 * The size of a text view changed.
 */
public interface ITextSizeChangedListener {
    void sizeChanged(int w, int h);
}
