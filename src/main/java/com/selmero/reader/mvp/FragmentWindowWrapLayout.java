/*
 * A full-size frame that takes touches and paints the theme's window background, so one fragment's
 * page hides and shields the layers below; the manager finds it as the parent of a fragment's
 * view.
 */
package com.selmero.reader.mvp;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;

/**
 * The window layer a started fragment's view is put in, on top of the layers below it; it has the
 * theme's window background, so it covers them.
 */
public class FragmentWindowWrapLayout extends NoSaveStateFrameLayout {
    /**
     * Vivo builds before Android O draw activity transitions differently; window animations are
     * then left out.
     */
    public static boolean sIsVivoDiff = "vivo".equalsIgnoreCase(Build.MANUFACTURER)
            && Build.VERSION.SDK_INT < Build.VERSION_CODES.O;

    private BaseFragment<?> mFragment;

    public FragmentWindowWrapLayout(Context context, BaseFragment<?> fragment) {
        super(context);
        mFragment = fragment;
        // Being clickable, the layer consumes touches that its fragment's views leave, so they
        // never reach the layers underneath.
        setClickable(true);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        setBackground(a.getDrawable(0));
        a.recycle();
    }

    public BaseFragment<?> getFragment() {
        return mFragment;
    }
}
