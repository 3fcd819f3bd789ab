/*
 * Glide target that ties a bitmap request to a view of type T. CustomViewTarget sizes the load
 * from that view and calls these overrides on ready, failure and clear. The constructor is
 * protected, so instances come from a subclass or from this package.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/*****************************
 * 图片加载监听 Demo
 *****************************/
public class BitmapViewTarget<T extends View> extends CustomViewTarget<T, Bitmap> {


    /**
     * Callbacks below do nothing, so loads through this target have no visible effect.
     */
    protected BitmapViewTarget(T view) {
        super(view);
    }

    @Override
    protected void onResourceCleared(Drawable placeholder) {

    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {

    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
    }
}
