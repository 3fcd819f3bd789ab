/*
 * Mutable per-request record holding URL, headers, retry settings, timing and byte counts. reset()
 * re-enables the request.
 */
package net.zendezo;

import com.selmero.reader.global.net.callback.InterceptorListener;

public final class RequestState {
    public long id;
    public String url;
    public String referer;
    public Object tag;
    public int status;
    public String state = "UNKNOWN";
    public boolean enabled = true;
    public int retryCount = 3;//默认
    public long contentLength;
    public String host;
    public String filePath;
    public long lastModified;
    public String userAgent;
    public String method;
    public long timeout;
    public long retryDelay;
    public long lastModifiedTime;
    public int flags;
    public InterceptorListener interceptorListener;
    public long startTime;
    public long endTime;
    public long contentLengthTotal;
    public long totalBytes;
    public String mimeType;
    public String fileName;
    public long recvCount;
    public long receivedLength;
    public Object payload;

    public void reset(){
        enabled = true;
        // Keeps only the lowest flag bit, so flags of 7 become 1 and flags of 6 become 0.
        flags &= 1;
    }
}
