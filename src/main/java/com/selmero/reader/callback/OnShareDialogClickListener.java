/*
 * A click callback for the share dialog, keyed by the button's tag. Returning false leaves the
 * click to the dialog's own handling.
 */
package com.selmero.reader.callback;

import android.view.View;

import com.selmero.reader.ui.dialog.ShareOrMoreDialog;

/**
 * A button of the share dialog was clicked; returns true when it has handled the click, so the
 * dialog's own handling is skipped.
 */
public interface OnShareDialogClickListener {
    boolean onClick(ShareOrMoreDialog dialog, int tag, View view);
}
