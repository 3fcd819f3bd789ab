/*
 * getMainTabTag gives the tag the page is looked up by; update receives any Object.
 */
package com.selmero.reader.main.update;

/**
 * A main page that PUManager tells to update, found by its tag.
 */
public interface PUListener {
    String getMainTabTag();

    void update(Object param);
}
