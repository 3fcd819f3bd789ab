/*
 * Connects Glide's request lifecycle to a CoverView. The default cover is shown while loading and
 * on failure, and the cover is reset when the request is cleared. Only bitmap-backed results are
 * drawn.
 */
package app.image;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selmero.reader.ui.widget.CoverView;

public class CoverViewTarget extends CustomViewTarget<CoverView, Drawable> {
    public CoverViewTarget(CoverView view) {
        super(view);
    }

    @Override
    public void onResourceLoading(Drawable placeholder) {
        super.onResourceLoading(placeholder);
        // This runs after the superclass handling, so the default cover is set each time a load
        // starts.
        this.view.setCoverDefault();
    }

    @Override
    public void onResourceCleared(Drawable placeholder) {
        this.view.resetCover();
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        this.view.setCoverDefault();
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        if (resource instanceof BitmapDrawable) {
            // Any other drawable type, such as an animated one, is ignored, so whatever the
            // loading step set stays on screen.
            this.view.setImageBitmap(((BitmapDrawable) resource).getBitmap(), false);
        }
    }
}
