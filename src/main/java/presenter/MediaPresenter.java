/*
 * Stores a view of any type V, given at construction or later through setView, and returns it
 * unchanged from getView.
 */
package presenter;

import com.selmero.reader.mvp.BasePresenter;

/**
 * Presenter of the media (audio player) host activity.
 */
public class MediaPresenter<V> implements BasePresenter<V> {
    private V mView;

    public MediaPresenter(V view) {
        setView(view);
    }

    @Override
    public V getView() {
        return mView;
    }

    @Override
    public void setView(V view) {
        mView = view;
    }
}
