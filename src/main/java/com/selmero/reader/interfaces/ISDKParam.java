package com.selmero.reader.interfaces;

/**
 * Parameters given by the host app when this app runs embedded (app-SDK mode).
 */
public interface ISDKParam {
}
