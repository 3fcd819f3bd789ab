/*
 * Lets pop-ups register and clear dismiss listeners with a root view, which also exposes its
 * ViewGroup.
 */
package com.selmero.reader.interfaces;

import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * A window root view that tells pop-up windows when they are to be dismissed.
 */
public interface IWindowRoot {
    /**
     * Implicitly public, static and final, so this one list is shared by every implementation.
     */
    List<PopupWindow.OnDismissListener> windowListeners = new ArrayList<>();

    void setWindowDismissListener(PopupWindow.OnDismissListener listener);

    void clearWindowDimissListener(PopupWindow.OnDismissListener listener);

    ViewGroup getViewRoot();
}
