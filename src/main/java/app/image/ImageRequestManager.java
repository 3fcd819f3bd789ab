/*
 * A Glide RequestManager subtype that hands out ImageRequestBuilder instead of the base builder
 * and keeps its default options as ImageRequestOptions. Builders are made in as, which constructs
 * ImageRequestBuilder directly. The other as, load and download methods call the superclass and
 * cast, relying on it building through as. Default options go through setRequestOptions, which
 * wraps any plain RequestOptions.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class ImageRequestManager extends RequestManager {

    /**
     * Converts plain RequestOptions by applying them onto a fresh ImageRequestOptions, so stored
     * defaults keep the subtype. An ImageRequestOptions is passed through as is.
     */
    @Override
    public void setRequestOptions(@NonNull RequestOptions toSet) {
        if (toSet instanceof ImageRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new ImageRequestOptions().apply(toSet));
        }
    }

    /**
     * The superclass constructor already passes Glide's defaults through the overridden
     * setRequestOptions.
     */
    public ImageRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode,
                               @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * The cast holds because the superclass builds this through as and then applies its bitmap
     * decoding options to it.
     */
    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<Bitmap> asBitmap() {
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.asDrawable();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<File> asFile() {
        return (ImageRequestBuilder<File>) super.asFile();
    }

    /**
     * This is the one place builders are created. Every other builder-returning method here
     * depends on it returning an ImageRequestBuilder.
     */
    @NonNull
    @Override
    public <ResourceType> ImageRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        return new ImageRequestBuilder<>(glide, this, resourceClass, context);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<GifDrawable> asGif() {
        return (ImageRequestBuilder<GifDrawable>) super.asGif();
    }

    /**
     * Builds a File request for the model through downloadOnly, so it carries the download-only
     * options.
     */
    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<File> download(@Nullable Object model) {
        return (ImageRequestBuilder<File>) super.download(model);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<File> downloadOnly() {
        return (ImageRequestBuilder<File>) super.downloadOnly();
    }

    /**
     * Each load overload starts from asDrawable, so the result is typed Drawable whatever the
     * model is.
     */
    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<Drawable> load(@Nullable Bitmap bitmap) {
        return (ImageRequestBuilder<Drawable>) super.load(bitmap);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<Drawable> load(@Nullable Drawable drawable) {
        return (ImageRequestBuilder<Drawable>) super.load(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<Drawable> load(@Nullable Uri uri) {
        return (ImageRequestBuilder<Drawable>) super.load(uri);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<Drawable> load(@Nullable File file) {
        return (ImageRequestBuilder<Drawable>) super.load(file);
    }

    /**
     * Merges the given options into the current defaults. Later requests from this manager start
     * from the merged options.
     */
    @NonNull
    @Override
    public synchronized ImageRequestManager applyDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        return (ImageRequestManager) super.applyDefaultRequestOptions(requestOptions);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<Drawable> load(@DrawableRes @RawRes @Nullable Integer resourceId) {
        return (ImageRequestBuilder<Drawable>) super.load(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<Drawable> load(@Nullable Object model) {
        return (ImageRequestBuilder<Drawable>) super.load(model);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<Drawable> load(@Nullable String string) {
        return (ImageRequestBuilder<Drawable>) super.load(string);
    }

    @Deprecated
    @NonNull
    @CheckResult
    @SuppressWarnings("DeprecatedIsStillUsed")
    @Override
    public ImageRequestBuilder<Drawable> load(@Nullable URL url) {
        return (ImageRequestBuilder<Drawable>) super.load(url);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<Drawable> load(@Nullable byte[] bArr) {
        return (ImageRequestBuilder<Drawable>) super.load(bArr);
    }

    /**
     * Replaces the defaults outright, passing them through setRequestOptions.
     */
    @NonNull
    @Override
    public synchronized ImageRequestManager setDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        return (ImageRequestManager) super.setDefaultRequestOptions(requestOptions);
    }

    /**
     * The listener is notified for every request from this manager, in addition to each request's
     * own listeners.
     */
    @NonNull
    @Override
    public ImageRequestManager addDefaultRequestListener(@NonNull RequestListener<Object> requestListener) {
        return (ImageRequestManager) super.addDefaultRequestListener(requestListener);
    }
}
