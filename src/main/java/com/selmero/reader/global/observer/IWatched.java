/*
 * Declares integer event codes and one notifyWatcher callback that receives an event code together
 * with an arbitrary payload object.
 */
package com.selmero.reader.global.observer;

public interface IWatched {
    /**
     * 小说消耗余额
     */
    int EVENT_BOOK_DETAIL_FEE_SUCCESS = 1;
    int EVENT_ON_CONFIGURE_CHANGE = 2;
    int EVENT_READ_BOOK_EVENT = 1001;
    int EVENT_GROUP_CHANGE = 146;
    int EVENT_NONE = -1;

    void notifyWatcher(int event, Object object);
}
