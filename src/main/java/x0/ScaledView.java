/*
 * Contract for views that take bounds and a background and report a scale and a lock state.
 */
package x0;

import android.graphics.drawable.Drawable;

public interface ScaledView {
    void setBounds(int left, int top, int right, int bottom);

    void setBackgroundDrawable(Drawable drawable);

    float getScale();

    boolean isLocked();
}
