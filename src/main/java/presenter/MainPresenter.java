/*
 * Holds the MainActivity it presents for; the constructor stores it through setView, and getView
 * returns whatever was set last.
 */
package presenter;

import com.selmero.reader.main.MainActivity;
import com.selmero.reader.mvp.BasePresenter;

/**
 * Presenter of the home activity.
 */
public class MainPresenter implements BasePresenter<MainActivity> {
    private MainActivity mView;

    public MainPresenter(MainActivity view) {
        setView(view);
    }

    @Override
    public MainActivity getView() {
        return mView;
    }

    @Override
    public void setView(MainActivity view) {
        mView = view;
    }
}
