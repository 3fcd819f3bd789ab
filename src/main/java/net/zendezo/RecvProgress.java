/*
 * Snapshot of download progress: total length and bytes received so far, built on each read by
 * ProgressResponseBody.
 */
package net.zendezo;

/**
 * 下载过程的进度
 */
public class RecvProgress {

    // 数据总长度
    public int contentLength;
    // 已下载数据大小
    public int recvLength;

    @Override
    public String toString() {
        return "DATA_ON_RECV{" +
                "contentLength=" + contentLength +
                ", recvLength=" + recvLength +
                '}';
    }
}
