/*
 * Base carrying network-type and log handlers, with abstract getters subclasses must supply.
 */
package com.selmero.reader.global.net.callback;

public abstract class NetworkHandler {
    public INetWork mNetWork;
    public ILog mLog;

    public abstract INetWork getNetWorkHandler();

    public abstract ILog getLogHandler();
}
