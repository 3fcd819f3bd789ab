package net.zendezo;

import ab.e_2;
import ab.i_2;
import ab.q_2;

import com.selmero.reader.global.net.AbsHttpHandler;
import com.selmero.reader.global.net.callback.OnHttpCallback;

import pa.r_2;
import pa.z_2;

public class ProgressResponseBody extends z_2 {

    /**
     * 实际响应体
     */
    public final z_2 upstream;

    /**
     * 进度回调接口
     */
    public final OnHttpCallback callback;
    /**
     * 包装完成的BufferedSource
     */
    public ab.b_2 bufferedSource;
    public AbsHttpHandler handler;

    /**
     * 构造函数，赋值
     * @param responseBody 待包装的响应体
     * @param callback 回调接口
     */
    public ProgressResponseBody(z_2 responseBody, OnHttpCallback callback, AbsHttpHandler handler) {
        this.upstream = responseBody;
        this.callback = callback;
        this.handler = handler;
    }

    /**
     * 重写调用实际的响应体的contentType
     * @return MediaType
     */
    @Override
    public r_2 q() {
        return upstream.q();
    }

    /**
     * 重写调用实际的响应体的contentLength
     * @return contentLength
     */
    @Override
    public long h() {
        return upstream.h();
    }

    /**
     * 重写进行包装source
     * @return BufferedSource
     */
    @Override
    public ab.b_2 K() {
        if (bufferedSource == null) {
            //包装完成的BufferedSource
            bufferedSource = i_2.judian(wrapWithProgress(upstream.K()));
        }
        return bufferedSource;
    }

    /**
     * 读取，回调进度接口
     * @param upstream Source
     * @return Source
     */
    public final q_2 wrapWithProgress(q_2 upstream) {
        //ForwardingSource,中文意思为转发资源，可以对即将输入输出的资源做一些处理
        return new e_2(upstream) {
            @Override
            public long r(ab.cihai_2 sink, long byteCount) {
                long bytesRead = super.r(sink, byteCount);
                if (null != callback) {
                    RecvProgress progress = new RecvProgress();
                    progress.contentLength = (int) ProgressResponseBody.this.upstream.h();
                    progress.recvLength = (int) bytesRead;
                    callback.onHttpCallback(handler, 4, progress);
                }
                return bytesRead;
            }
        };
    }
}
