/*
 * Reports a bitmap as unusable when it is absent or already recycled.
 */
package app.image;

import android.graphics.Bitmap;

/**
 * Tells whether a cached bitmap can still be drawn.
 */
public class BitmapValidator {

    public static boolean isInvalid(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }
}
