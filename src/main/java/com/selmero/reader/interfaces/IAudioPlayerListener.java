package com.selmero.reader.interfaces;

/**
 * A listener of the read-aloud player; the player plug-in calls it.
 */
public interface IAudioPlayerListener {
}
