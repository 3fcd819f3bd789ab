/*
 * Supplies fixed day-theme colours to whatever consumes the ThemeColorListener. Each getter looks
 * its colour resource up again on every call, so nothing is cached. The bottom-area getters reuse
 * the same resources as the main text and line colours, and only the bottom background has a
 * resource of its own.
 */
package com.selmero.reader.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.selmero.reader.common.R;
import com.selmero.reader.interfaces.ThemeColorListener;

/**
 * The app's default day colours for a themed dialog, read from the colour resources. No content
 * background is given, so the dialog draws its own highlight-tinted card.
 */
public class DefaultThemeColorUtil implements ThemeColorListener {

    private final Resources mResources;

    public DefaultThemeColorUtil(Resources resources) {
        mResources = resources;
    }

    @Override
    public int lineColor() {
        // Resources.getColor(int) resolves against the Resources object held since construction,
        // so the colours follow that object's configuration and not any activity theme.
        return mResources.getColor(R.color.segment_line_color);
    }

    @Override
    public int twoTextColor() {
        return mResources.getColor(R.color.two_level_color);
    }

    @Override
    public int oneTextColor() {
        return mResources.getColor(R.color.one_level_color);
    }

    @Override
    public int highlightingColor() {
        return mResources.getColor(R.color.theme_color);
    }

    @Override
    public Drawable contentBg() {
        return null;
    }

    @Override
    public int bottomOneTextColor() {
        return mResources.getColor(R.color.one_level_color);
    }

    @Override
    public int bottomTwoTextColor() {
        return mResources.getColor(R.color.two_level_color);
    }

    @Override
    public int bottomLineColor() {
        return mResources.getColor(R.color.segment_line_color);
    }

    @Override
    public int bottomBgColor() {
        return mResources.getColor(R.color.bg_bottom_dialog_color);
    }
}
