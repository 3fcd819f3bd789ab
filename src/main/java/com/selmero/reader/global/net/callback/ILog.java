/*
 * Logging sink with separate info and error methods taking tag and message.
 */
package com.selmero.reader.global.net.callback;

public interface ILog {
    void I(String tag, String msg);

    void E(String tag, String msg);
}
