/*
 * Reports the current network type as an integer code to callers.
 */
package com.selmero.reader.global.net.callback;

public interface INetWork {
    int getNetWorkType();
}
