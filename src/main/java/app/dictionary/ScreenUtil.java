/*
 * Converts dp and sp values to pixels using the display metrics of the given context.
 */
package app.dictionary;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp and sp to pixel conversion for the dictionary renderers.
 */
public final class ScreenUtil {

    public static int dpToPx(Context context, int dp) {
        // The float result is truncated, not rounded: 3dp at density 1.5 gives 4.5, which becomes
        // 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int spToPx(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
