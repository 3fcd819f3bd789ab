/*
 * Base span for tappable text: a tap does nothing unless a subclass overrides onClick, and the
 * text is drawn underlined.
 */
package com.selmero.reader.util;

import android.text.TextPaint;
import android.view.View;

public class ClickableSpan extends android.text.style.ClickableSpan {
    @Override
    public void onClick(View widget) {

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(true);
    }
}
