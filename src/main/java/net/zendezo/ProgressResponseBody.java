/*
 * Wraps an OkHttp response body so that every read from its source reports the cumulative bytes
 * received, against the declared length, through the callback with state 4. Content type and
 * length are delegated to the wrapped body. source() builds the counting buffered source once and
 * returns that same object afterward, so the running total is never restarted mid-download.
 */
package net.zendezo;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import com.selmero.reader.global.net.AbsHttpHandler;
import com.selmero.reader.global.net.callback.OnHttpCallback;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

public class ProgressResponseBody extends ResponseBody {

    /**
     * 实际响应体
     */
    public final ResponseBody upstream;

    /**
     * 进度回调接口
     */
    public final OnHttpCallback callback;
    /**
     * 包装完成的BufferedSource
     */
    public BufferedSource bufferedSource;
    public AbsHttpHandler handler;

    /**
     * 构造函数，赋值
     * @param responseBody 待包装的响应体
     * @param callback 回调接口
     */
    public ProgressResponseBody(ResponseBody responseBody, OnHttpCallback callback, AbsHttpHandler handler) {
        this.upstream = responseBody;
        this.callback = callback;
        this.handler = handler;
    }

    /**
     * 重写调用实际的响应体的contentType
     * @return MediaType
     */
    @Override
    public MediaType contentType() {
        return upstream.contentType();
    }

    /**
     * 重写调用实际的响应体的contentLength
     * @return contentLength
     */
    @Override
    public long contentLength() {
        return upstream.contentLength();
    }

    /**
     * 重写进行包装source
     * @return BufferedSource
     */
    @Override
    public BufferedSource source() {
        // Built lazily and reused. A second wrapper would start a fresh counter at zero.
        if (bufferedSource == null) {
            //包装完成的BufferedSource
            bufferedSource = Okio.buffer(wrapWithProgress(upstream.source()));
        }
        return bufferedSource;
    }

    /**
     * 读取，回调进度接口
     * @param upstream Source
     * @return Source
     */
    public final Source wrapWithProgress(Source upstream) {
        //ForwardingSource,中文意思为转发资源，可以对即将输入输出的资源做一些处理
        return new ForwardingSource(upstream) {
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // A read returning -1 at end of stream adds nothing, but the callback still fires
                // once more with the final total.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                if (null != callback) {
                    RecvProgress progress = new RecvProgress();
                    // OkHttp reports -1 when the length is unknown, so contentLength can be -1
                    // here. Both values are narrowed to int.
                    progress.contentLength = (int) ProgressResponseBody.this.upstream.contentLength();
                    progress.recvLength = (int) totalBytesRead;
                    // State 4 marks a progress update. The handler passed in at construction is
                    // handed back so the receiver can tell which request this is.
                    callback.onHttpCallback(handler, 4, progress);
                }
                return bytesRead;
            }
        };
    }
}
