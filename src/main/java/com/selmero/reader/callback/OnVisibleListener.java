/*
 * An abstract visibility callback that also carries its own pending permission data in public
 * fields, which are read when the answer is ready.
 */
package com.selmero.reader.callback;

/**
 * Tells whether a function is to be shown. While the permissions are still loading, the permission
 * tag, the default and whether the tag shows (or hides) are kept on the listener until it is called.
 */
public abstract class OnVisibleListener {
    public String tag;
    public boolean defVisible;
    public boolean tagVisible;

    public abstract void visible(boolean visible);
}
