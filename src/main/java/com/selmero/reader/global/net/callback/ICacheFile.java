/*
 * Contract for cached text: exists, load, save, delete, modification time, close.
 */
package com.selmero.reader.global.net.callback;

public interface ICacheFile {
    boolean exists();

    String load();

    boolean save(String data);

    boolean delete();

    long getLastModifyTime();

    void close();
}
