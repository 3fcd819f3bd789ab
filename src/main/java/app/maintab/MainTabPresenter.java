/*
 * Presenter of the home tab fragment; it adds nothing beyond its base.
 */
package app.maintab;

import com.selmero.reader.mvp.FragmentPresenter;

/**
 * Presenter of the home tab frame.
 */
public class MainTabPresenter extends FragmentPresenter<MainTabFragment> {
    public MainTabPresenter(MainTabFragment view) {
        super(view);
    }
}
