/*
 * Plain record of an in-progress file write: last-modified text, path, total size and bytes
 * written so far, with a labelled toString.
 */
package net.zendezo;

/**
 * 数据写入文件的中间过程信息
 */
public class FileWriteInfo {

    public String lastModified;
    public String filePathName;
    public int fileSize;
    public int fileWriteLength;

    @Override
    public String toString() {
        return "DATA_ON_FILE{" +
                "lastModified='" + lastModified + '\'' +
                ", filePathName='" + filePathName + '\'' +
                ", fileSize=" + fileSize +
                ", fileWriteLength=" + fileWriteLength +
                '}';
    }
}
