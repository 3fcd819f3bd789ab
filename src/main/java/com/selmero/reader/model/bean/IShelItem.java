/*
 * Lets shelf code read and set readVisible, pin an item, order by index or update time, and
 * select, for books and groups alike.
 */
package com.selmero.reader.model.bean;

/**
 * An item of the shelf: a book or a group of books, shown, ordered and selected the same way.
 */
public interface IShelItem {

    int getReadVisible();

    void setReadVisible(int readVisible);

    boolean getIsTop();

    void setIsTop(boolean isTop);

    long getUpdateTime();

    void setSelected(boolean selected);

    int getIndex();

    void setIndex(int index);
}
