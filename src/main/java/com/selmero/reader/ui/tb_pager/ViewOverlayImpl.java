package com.selmero.reader.ui.tb_pager;

import android.graphics.drawable.Drawable;

/**
 * An overlay to which <code>Drawables</code> can be added and from which they can be removed.
 */

public interface ViewOverlayImpl {

    /**
     * Adds a <code>Drawable</code> to the overlay.
     *
     * @param drawable The <code>Drawable</code> to add to the overlay.
     */
    void add(Drawable drawable);

    /**
     * Removes the specified <code>Drawable</code> from the overlay.
     *
     * @param drawable The <code>Drawable</code> to remove from the overlay.
     */
    void remove(Drawable drawable);

}
