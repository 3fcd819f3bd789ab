package com.selmero.reader.interfaces;

/**
 * The listener a plug-in item view reports its actions to.
 */
public interface IItemActionListener {
}
