/*
 * Gives the activity, its handler and a way to hide its progress indicator.
 */
package com.selmero.reader.mvp;

import android.app.Activity;
import android.os.Handler;

/**
 * An activity that the update and plug-in code can post to: its activity, its handler, and its
 * progress indicator.
 */
public interface IBaseActivity {
    Activity getActivity();

    Handler getHandler();

    void hideProgressDialog();
}
