/*
 * Lets a presenter hold its view through a getter and a setter.
 */
package com.selmero.reader.mvp;

/**
 * The presenter side of a view pair.
 */
public interface BasePresenter<V> {
    V getView();

    void setView(V view);
}
