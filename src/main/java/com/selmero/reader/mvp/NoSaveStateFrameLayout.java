/*
 * A frame whose children's view states are skipped on save and restore, while the frame's own
 * state is still kept; wrap slips any view into such a frame so it sits in its old parent exactly
 * as before.
 */
package com.selmero.reader.mvp;

import android.content.Context;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A frame that neither saves nor restores the state of its children, so fragments driven by hand
 * do not clash over view ids.
 */
public class NoSaveStateFrameLayout extends FrameLayout {

    public NoSaveStateFrameLayout(Context context) {
        super(context);
    }

    /** Puts the view into a new frame that takes over its layout params. */
    public static ViewGroup wrap(View child) {
        NoSaveStateFrameLayout wrapper = new NoSaveStateFrameLayout(child.getContext());
        // The wrapper takes over the child's params, so the old parent lays it out as it did the
        // child.
        ViewGroup.LayoutParams childParams = child.getLayoutParams();
        if (childParams != null) {
            wrapper.setLayoutParams(childParams);
        }
        NoSaveStateFrameLayout.LayoutParams lp = new NoSaveStateFrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The child then fills the wrapper.
        child.setLayoutParams(lp);
        wrapper.addView(child);
        return wrapper;
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }
}
