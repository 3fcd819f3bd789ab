/*
 * Contract for tying view attributes or listeners to skin updates.
 */
package com.selmero.reader.ui.skin.callback;

import android.view.View;

public interface IAddSkinView {

    /**
     * 添加换肤的View
     */
    void addSkinView(View view, String name, int resId);

    void addSkinView(OnSkinChangedListener listener);
}
