/*
 * Presenter tied to its WebFragment, adding nothing to the base presenter.
 */
package web;

import com.selmero.reader.mvp.FragmentPresenter;

public class WebFragmentPresenter extends FragmentPresenter<WebFragment> {
	public WebFragmentPresenter(WebFragment fragment) {
		super(fragment);
	}
}
