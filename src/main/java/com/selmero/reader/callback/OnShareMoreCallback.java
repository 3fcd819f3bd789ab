/*
 * A callback the share dialog calls for each extra button, passing its tag and the icon and text
 * views that the caller fills in.
 */
package com.selmero.reader.callback;

import android.widget.TextView;

import com.selmero.reader.ui.dialog.ShareOrMoreDialog;
import com.selmero.reader.ui.widget.IconView;

/**
 * Fills the icon and label of a function button that the share dialog does not know itself.
 */
public interface OnShareMoreCallback {
    void bindText(ShareOrMoreDialog dialog, int tag, IconView icon, TextView text);
}
