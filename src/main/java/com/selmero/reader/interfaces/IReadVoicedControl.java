/*
 * Registers and unregisters IAudioPlayerListener instances, and close takes a flag saying whether
 * to release as well.
 */
package com.selmero.reader.interfaces;

/**
 * The read-aloud controller that the reader plug-in gives.
 */
public interface IReadVoicedControl {
    void registerPlayerListener(IAudioPlayerListener listener);

    void unRegisterPlayerListener(IAudioPlayerListener listener);

    void close(boolean release);
}
