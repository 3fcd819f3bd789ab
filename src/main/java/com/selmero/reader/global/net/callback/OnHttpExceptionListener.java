/*
 * Receives a Throwable raised by an HTTP handler and answers with a boolean.
 */
package com.selmero.reader.global.net.callback;

import com.selmero.reader.global.net.AbsHttpHandler;

public interface OnHttpExceptionListener {
    boolean onHttpException(AbsHttpHandler httpHandler, Throwable e);
}
