/*
 * Writes a URL's content into an output stream between start and end offsets.
 */
package com.selmero.reader.global.net.callback;

import java.io.OutputStream;

public interface IHttpStream {
    boolean acceptRange();

    boolean isOpen();

    boolean writeStream(OutputStream outputStream, final String url, int start, int end);
}
