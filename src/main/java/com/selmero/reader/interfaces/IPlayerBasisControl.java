package com.selmero.reader.interfaces;

/**
 * The audio player controller that the media plug-in gives.
 */
public interface IPlayerBasisControl {
}
