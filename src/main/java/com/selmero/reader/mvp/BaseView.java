/*
 * Gives a view's activity and lets its presenter be set into it.
 */
package com.selmero.reader.mvp;

import android.app.Activity;

/**
 * The view side of a presenter pair: it gives its activity and takes its presenter.
 */
public interface BaseView<P> {
    Activity getContext();

    void setPresenter(P presenter);
}
