/*
 * Besides the bounds, each call passes the item the progress belongs to.
 */
package com.selmero.reader.interfaces;

/**
 * Progress of a job on one item; max -1 means the item is not there.
 */
public interface OnProgressListener<T> {
    void progress(int progress, int min, int max, T t);
}
