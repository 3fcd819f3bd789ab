/*
 * A dialog button callback whose boolean result decides the dialog's own handling: returning false
 * lets that handling run as well.
 */
package com.selmero.reader.callback;

import android.view.View;

import com.selmero.reader.ui.dialog.BaseDialog;

/**
 * Like OnDialogClickListener, but returns true when it has handled the click, so the dialog's own
 * handling is skipped.
 */
public interface OnDialogClickListener2 {
    boolean onClick(BaseDialog dialog, int id, View view);
}
