/*
 * Read-only: the counts and the like flag are exposed through getters, with no setters.
 */
package com.selmero.reader.interfaces;

/**
 * The counts and like state shown in the header of a comment or book-list detail page.
 */
public interface IHeaderInfo {
    int getCommentsCount();

    int getLikesCount();

    boolean isLike();
}
