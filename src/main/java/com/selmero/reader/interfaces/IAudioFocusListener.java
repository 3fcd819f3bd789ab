/*
 * Each focus event has its own no-argument callback; player is the one for focus coming back.
 */
package com.selmero.reader.interfaces;

/**
 * Audio focus events: request granted or refused, focus lost for a while, focus back.
 */
public interface IAudioFocusListener {
    void allow();

    void refuse();

    void pause();

    void player();
}
