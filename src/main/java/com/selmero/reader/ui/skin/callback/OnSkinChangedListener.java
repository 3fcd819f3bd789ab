/*
 * Callback that receives the night-mode flag after a skin change.
 */
package com.selmero.reader.ui.skin.callback;

public interface OnSkinChangedListener {

    /**
     * 切换皮肤回调函数
     */
    void onSkinChanged(boolean isNightMode);

}
