/*
 * Saves a canvas layer with alpha, choosing the saveLayerAlpha overload by SDK level.
 */
package o0;

import android.graphics.Canvas;
import android.os.Build;

public class CanvasCompat {

    public static int saveLayerAlpha(Canvas canvas, float left, float top, float right, float bottom, int alpha) {
        if (Build.VERSION.SDK_INT > 21) {
            return canvas.saveLayerAlpha(left, top, right, bottom, alpha);
        }
        // At SDK 21 and below, the save-flags overload is used with the value 31.
        return canvas.saveLayerAlpha(left, top, right, bottom, alpha, 31);
    }
}
