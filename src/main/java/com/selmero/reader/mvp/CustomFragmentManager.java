/*
 * Keeps a list of fragments whose last entry is the top, and replays the framework's fragment
 * lifecycle by hand. Starting a fragment builds and attaches it, pauses and stops the old top,
 * then starts and resumes the new one to match the activity's own state, which onStart through
 * onStop record in mStarted and mResumed. Finishing runs the reverse, hands the result to the
 * fragment below and revives it. The activity forwards lifecycle, keys, back, intents and results
 * here, and these reach only the top, except a result owed to the fragment that started an
 * activity.
 */
package com.selmero.reader.mvp;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.selmero.reader.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理所有Fragment的跳转回退等
 * <p>
 * The fragments of one activity as a stack, driven by hand (not by a FragmentManager): a started
 * fragment is attached and its view put in the given container (or in a new window layer on top);
 * lifecycle, keys, intents and results of the activity go to the top fragment.
 */
public class CustomFragmentManager {
    private final Activity mActivity;
    private final List<BaseFragment<?>> mFragments = new ArrayList<>();
    /**
     * The fragment that last called startActivityForResult; the next onActivityResult goes to it
     * and clears it, and finishing that fragment clears it too.
     */
    private BaseFragment<?> mResultFragment;
    /**
     * Mirror the activity's started and resumed state, so a fragment added or revealed later gets
     * onStart and onResume only when the activity is in that state.
     */
    private boolean mStarted;
    private boolean mResumed;
    /**
     * True from the start to the end of any playAnimation run, whether enter or exit.
     */
    private boolean mCoverViewShow;

    public CustomFragmentManager(Activity activity) {
        mActivity = activity;
    }

    public Activity getContext() {
        return mActivity;
    }

    /** Starts the fragment in a new window layer on top of the activity's content. */
    public void startFragment(BaseFragment<?> fragment) {
        startFragmentInner(fragment, null, true);
    }

    /** Starts the fragment as the content of the activity. */
    public void startFragment(BaseFragment<?> fragment, Activity activity) {
        startFragmentInner(fragment, (ViewGroup) activity.findViewById(android.R.id.content), false);
    }

    /**
     * Puts the view straight into the given container, with no layer and no animation.
     */
    public void startFragment(BaseFragment<?> fragment, ViewGroup container) {
        startFragmentInner(fragment, container, false);
    }

    /**
     * Always uses a new animated layer; the request code is handed back with the result when this
     * fragment finishes.
     */
    public void startFragmentForResult(BaseFragment<?> fragment, int requestCode) {
        if (fragment == null) return;
        fragment.setRequestCode(requestCode);
        startFragment(fragment);
    }

    /**
     * Like startFragmentForResult, but the caller chooses whether the layer animates in.
     */
    public void startDyncFragmentForResult(boolean animate, BaseFragment<?> fragment, int requestCode) {
        if (fragment == null) return;
        fragment.setRequestCode(requestCode);
        startFragmentInner(fragment, null, animate);
    }

    private void startFragmentInner(final BaseFragment<?> fragment, ViewGroup container, boolean animate) {
        if (fragment == null) return;
        // Read before the new fragment is added, so this is the old top that must be paused.
        final BaseFragment<?> below = getTopFragment();
        View layer = null;
        if (container == null) {
            // With no container the fragment gets its own layer, and its view is built with the
            // layer as parent.
            layer = new FragmentWindowWrapLayout(mActivity, fragment);
        }
        View view = configFragment(fragment, layer != null ? (ViewGroup) layer : container);
        if (layer != null) {
            // The view is added unless it is the layer itself or already has a parent.
            if (view != null && view != layer && view.getParent() == null) {
                ((ViewGroup) layer).addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            ((ViewGroup) mActivity.findViewById(android.R.id.content)).addView(layer,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // From here on the layer stands for the view, so the enter animation moves the whole
            // layer.
            view = layer;
        } else if (view != null && view != container && view.getParent() == null) {
            // A fragment may give the container itself as its view (it builds into it).
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mFragments.add(fragment);
        // The covered fragment is paused and stopped only while the activity is resumed; it gets
        // onStart and onResume again when it becomes the top once more.
        if (below != null && mResumed) {
            below.onPause();
            below.onStop();
        }
        if (mStarted) {
            fragment.onStart();
        }
        if (mResumed) {
            fragment.onResume();
        }
        // onCreateAnimation gives an animation resource; a value of 0 or less, or animate being
        // false, means no animation.
        int anim = animate ? fragment.onCreateAnimation(true) : 0;
        if (anim > 0 && view != null) {
            playAnimation(fragment, view, anim, null);
        }
    }

    /**
     * Attaches the fragment by hand in the framework's order (attach, create, view in the
     * container, view created, activity created), with the activity as its host and parent
     * callback.
     */
    private View configFragment(BaseFragment<?> fragment, ViewGroup container) {
        fragment.preAttach(this, mActivity, null);
        fragment.onAttach(mActivity);
        fragment.onCreate(null);
        View view = fragment.onCreateView(LayoutInflater.from(mActivity), container, null);
        // Stores the view in the fragment's mView field; getLayerView and finishFragment read it
        // back through getView.
        Util.setField(fragment, "mView", view);
        fragment.onViewCreated(view, null);
        fragment.onActivityCreated(null);
        // Only an activity that implements Handler.Callback becomes the parent callback.
        if (mActivity instanceof Handler.Callback) {
            fragment.setParentCallbak((Handler.Callback) mActivity);
        }
        return view;
    }

    private void playAnimation(final BaseFragment<?> fragment, View view, int anim, final Runnable end) {
        Animation animation = AnimationUtils.loadAnimation(mActivity, anim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mCoverViewShow = true;
                fragment.setIsAnimating(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mCoverViewShow = false;
                fragment.setIsAnimating(false);
                // The end runnable runs after the flags are cleared; finishFragmentWithAnimation
                // uses it to remove the fragment once the exit animation is over.
                if (end != null) end.run();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    private View getLayerView(BaseFragment<?> fragment) {
        View view = fragment.getView();
        // A view sitting in a window layer is handled through that layer, so the exit animation
        // and the removal act on the whole layer and its background.
        if (view != null && view.getParent() instanceof FragmentWindowWrapLayout) {
            return (View) view.getParent();
        }
        return view;
    }

    public void finishFragmentWithAnimation(final BaseFragment<?> fragment) {
        int anim = fragment.onCreateAnimation(false);
        View view = getLayerView(fragment);
        // A fragment no longer in the list is not animated; finishFragment then returns at once.
        if (anim > 0 && view != null && mFragments.contains(fragment)) {
            playAnimation(fragment, view, anim, () -> finishFragment(fragment));
        } else {
            finishFragment(fragment);
        }
    }

    /**
     * Removes the fragment and its view; when it was on top, the fragment below gets its result
     * and becomes the top. An activity left with no fragment finishes.
     */
    public void finishFragment(BaseFragment<?> fragment) {
        int index = mFragments.indexOf(fragment);
        // Finishing twice, or finishing a fragment never started here, does nothing.
        if (index < 0) return;
        boolean wasTop = index == mFragments.size() - 1;
        fragment.setIsFinishing(true);
        // Fragments below the top were already paused and stopped when they were covered.
        if (wasTop && mResumed) {
            fragment.onPause();
            fragment.onStop();
        }
        // Removed before the top is read, so getTopFragment below returns the fragment that lay
        // under this one.
        mFragments.remove(index);
        View view = getLayerView(fragment);
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        fragment.onDestroyView();
        fragment.onDestroy();
        fragment.onDetach();
        if (mResultFragment == fragment) {
            mResultFragment = null;
        }
        BaseFragment<?> top = getTopFragment();
        if (wasTop && top != null) {
            // The result reaches the new top unless the finished fragment's request code equals
            // BaseFragment.RESULT_CANCELED; a fragment removed from below the top hands on no
            // result and revives nothing.
            if (fragment.getRequestCode() != BaseFragment.RESULT_CANCELED) {
                top.onFragmentResult(fragment.getRequestCode(), fragment.getResultCode(), fragment.getResultData());
            }
            if (mStarted) top.onStart();
            if (mResumed) top.onResume();
        }
        // Finishing the last fragment finishes the activity, unless it is already finishing.
        if (mFragments.isEmpty() && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    public void startActivityForResult(BaseFragment<?> fragment, Intent intent, int requestCode) {
        // Remembered so the result reaches this fragment even if another one is on top when it
        // arrives.
        mResultFragment = fragment;
        mActivity.startActivityForResult(intent, requestCode);
    }

    public BaseFragment<?> getTopFragment() {
        return mFragments.isEmpty() ? null : mFragments.get(mFragments.size() - 1);
    }

    public int getFragmentCount() {
        return mFragments.size();
    }

    public boolean hasSurfaceView() {
        for (BaseFragment<?> fragment : mFragments) {
            if (fragment.hasSurfaceView()) return true;
        }
        return false;
    }

    /** Whether a started fragment's view is still sliding in over the ones below. */
    public boolean isCoverViewShow() {
        return mCoverViewShow;
    }

    /** Whether another page can be put on top here instead of in a new activity. */
    public boolean isEnableAddLayer() {
        return mActivity instanceof BaseActivity && ((BaseActivity<?>) mActivity).isAddOtherPager() && !hasSurfaceView();
    }

    public void onStart() {
        // Only the top gets the call, since covered fragments stay stopped; the flag is set first
        // so fragments started later follow it.
        mStarted = true;
        BaseFragment<?> top = getTopFragment();
        if (top != null) top.onStart();
    }

    public void onResume() {
        mResumed = true;
        BaseFragment<?> top = getTopFragment();
        if (top != null) top.onResume();
    }

    public void onPause() {
        mResumed = false;
        BaseFragment<?> top = getTopFragment();
        if (top != null) top.onPause();
    }

    public void onStop() {
        mStarted = false;
        BaseFragment<?> top = getTopFragment();
        if (top != null) top.onStop();
    }

    public void onDestroy() {
        // Torn down from top to bottom without onPause, onStop or result delivery; the activity is
        // not finished here.
        for (int i = mFragments.size() - 1; i >= 0; i--) {
            BaseFragment<?> fragment = mFragments.get(i);
            fragment.setIsFinishing(true);
            fragment.onDestroyView();
            fragment.onDestroy();
            fragment.onDetach();
        }
        mFragments.clear();
        mResultFragment = null;
    }

    public void onNewIntent(Intent intent) {
        BaseFragment<?> top = getTopFragment();
        if (top != null) top.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A pending result fragment takes the result even when it is no longer the top, and only
        // once.
        BaseFragment<?> target = mResultFragment != null ? mResultFragment : getTopFragment();
        mResultFragment = null;
        if (target != null) target.onActivityResult(requestCode, resultCode, data);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BaseFragment<?> top = getTopFragment();
        // False when there are no fragments.
        return top != null && top.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        BaseFragment<?> top = getTopFragment();
        return top != null && top.onKeyUp(keyCode, event);
    }

    /** The top fragment handles back first; otherwise it is closed when one lies below it. */
    public boolean onBackPress() {
        BaseFragment<?> top = getTopFragment();
        if (top == null) return false;
        if (top.onBackPress()) return true;
        // With a single fragment left, back is not consumed, so the activity handles it itself.
        if (mFragments.size() > 1) {
            finishFragmentWithAnimation(top);
            return true;
        }
        return false;
    }
}
