/*
 * Base presenter that holds its fragment view, offers empty hooks matching the fragment lifecycle
 * for subclasses, and sends navigation through Router. Pages open by URL as an activity or
 * fragment. Fragments are pushed onto the view's custom fragment manager, or, when
 * APP.isNewActivityNeeded is true, opened in a new activity keyed by URL.
 */
package com.selmero.reader.mvp;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selmero.reader.app.APP;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.router.Router;
import com.selmero.reader.util.Logger;

public class FragmentPresenter<V extends BaseView> implements BasePresenter<V>, Handler.Callback {
    public V mView;

    public FragmentPresenter(V view) {
        setView(view);
    }

    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {

    }

    public void onDestroy() {

    }

    public void onDetach() {

    }

    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    public void onActivityCreated(Bundle savedInstanceState) {

    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onSaveInstanceState(Bundle outState) {

    }

    public void onDestroyView() {
    }

    public void destroyUI() {

    }

    public boolean isViewAttached() {
        // Requires the view to be a Fragment; it counts as attached while getActivity is non-null.
        return mView == null ? false : ((Fragment) mView).getActivity() != null;
    }


    @Override
    public V getView() {
        return mView;
    }

    @Override
    public void setView(V view) {
        this.mView = view;
    }

    @Override
    public boolean handleMessage(Message message) {
        // Returning false leaves the message to the Handler's own handleMessage.
        return false;
    }

    public void startFragment(BaseFragment<?> fragment) {
        startFragment(fragment, 0);
    }

    public void startUrl(String url) {
        startUrl(url, null);
    }

    public void startFragment(BaseFragment<?> fragment, int code) {
        startFragment(null, fragment, code);
    }

    /**
     * Resolves to the Activity overload below, which returns without navigating when the view is
     * detached.
     */
    public void startUrl(String url, Bundle bundle) {
        startUrl(getView().getContext(), url, bundle);
    }

    public void startFragment(String url, BaseFragment<?> fragment) {
        startFragment(url, fragment, 0);
    }

    public void startUrl(String url, Bundle bundle, int code) {
        // For-result variant; the elapsed time is logged even when the detached check skips
        // navigation.
        long start = System.currentTimeMillis();
        if (isViewAttached()) {
            Router.startActivityOrFragmentForResult(getView().getContext(), url, bundle, code);
        }
        Logger.e("startUrl1用时：" + (System.currentTimeMillis() - start));
    }

    public void startFragment(String url, BaseFragment<?> fragment, int code) {
        // In new-activity mode a null url aborts with only a log entry. Otherwise the fragment is
        // cached under the url, and its arguments, marked with url and newActivity, are routed for
        // result. A fresh bundle made for a fragment without arguments is passed to startUrl but
        // not attached to the fragment.
        if (APP.isNewActivityNeeded()) {
            if (url == null) {
                Logger.e("请使用开启新的Activity跳转");
                return;
            }
            Router.cacheStartFragment(url, fragment);
            Bundle args = fragment.getArguments();
            if (args == null) {
                args = new Bundle();
            }
            args.putString("url", url);
            args.putBoolean("newActivity", true);
            startUrl(url, args, code);
        } else {
            // Requires the view to be a BaseFragment; any Throwable from the cast or the push is
            // printed and ends in a toast instead of propagating.
            try {
                BaseFragment fra = (BaseFragment) getView();
                fra.getCustomFragmentManager().startFragmentForResult(fragment, code);
            } catch (Throwable e) {
                e.printStackTrace();
                PluginRely.showToast("程序出错");
            }

        }
    }

    public void startUrl(Activity activity, String url, Bundle bundle) {
        long start = System.currentTimeMillis();
        if (!isViewAttached()) {
            return;
        }
        Router.startActivityOrFragment(activity, url, bundle);
        Logger.e("startUrl用时2：" + (System.currentTimeMillis() - start));
    }

    public BaseFragment<?> getFragment(String url, Bundle args) {
        BaseFragment<?> fragment = Router.getFragment(url, args);
        return fragment;
    }

    public static String makePageUrl(String url) {
        url = Router.makePageUrl(url);
        return url;
    }

    public static String makePluginUrl(String url) {
        url = Router.makePluginUrl(url);
        return url;
    }


    /**
     * Raw-typed factory for a presenter with only the default behavior.
     */
    public static FragmentPresenter newInstance(BaseView view) {
        FragmentPresenter fragmentPresenter = new FragmentPresenter(view);
        return fragmentPresenter;

    }

}
