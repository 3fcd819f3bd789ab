/*
 * All colours are ints except the content background, which is a Drawable; the bottom methods
 * colour the dialog's lower part separately.
 */
package com.selmero.reader.interfaces;

import android.graphics.drawable.Drawable;

/**
 * The colours a themed dialog is drawn with.
 */
public interface ThemeColorListener {
    int lineColor();

    int twoTextColor();

    int oneTextColor();

    int highlightingColor();

    Drawable contentBg();

    int bottomOneTextColor();

    int bottomTwoTextColor();

    int bottomLineColor();

    int bottomBgColor();
}
