/*
 * A single callback carrying an action code, so one listener can serve many actions by switching
 * on that code.
 */
package com.selmero.reader.callback;

import android.view.View;

/**
 * One action of a view or a job: the action code, the view it came from (may be null) and its data.
 */
public interface OnActionClickListener {
    void onActionClick(int action, View view, Object data);
}
