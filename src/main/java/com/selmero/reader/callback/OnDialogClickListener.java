/*
 * A dialog button callback that returns nothing, so it cannot stop the dialog's own handling of
 * the click.
 */
package com.selmero.reader.callback;

import android.view.View;

import com.selmero.reader.ui.dialog.BaseDialog;

/**
 * A dialog button was clicked; id is the button's index (0 left, 1 right).
 */
public interface OnDialogClickListener {
    void onClick(BaseDialog dialog, int id, View view);
}
