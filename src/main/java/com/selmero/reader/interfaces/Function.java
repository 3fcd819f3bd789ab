/*
 * A callback with one method that takes a value and returns nothing, so a lambda fits it.
 */
package com.selmero.reader.interfaces;

/**
 * Lets a caller style one view of a dialog.
 */
public interface Function<T> {
    void apply(T t);
}
