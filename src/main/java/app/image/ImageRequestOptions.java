/*
 * A RequestOptions subtype whose chainable methods return ImageRequestOptions, so an options chain
 * keeps this type. Each override calls the superclass and casts the result. The cast relies on the
 * superclass returning this object or a clone, both of this runtime class.
 * ImageRequestManager.setRequestOptions copies plain RequestOptions into one of these, so a
 * manager's stored defaults keep this type.
 */
package app.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class ImageRequestOptions extends RequestOptions {
    /**
     * Applies center crop only to resource types with a registered transformation. Other types
     * load untransformed rather than failing.
     */
    @NonNull
    @Override
    public ImageRequestOptions optionalCenterCrop() {
        return (ImageRequestOptions) super.optionalCenterCrop();
    }

    @NonNull
    @Override
    public ImageRequestOptions optionalCenterInside() {
        return (ImageRequestOptions) super.optionalCenterInside();
    }

    @NonNull
    @Override
    public ImageRequestOptions optionalCircleCrop() {
        return (ImageRequestOptions) super.optionalCircleCrop();
    }

    @NonNull
    @Override
    public ImageRequestOptions optionalFitCenter() {
        return (ImageRequestOptions) super.optionalFitCenter();
    }

    /**
     * Works like transform, except that a resource type with no matching transformation is skipped
     * instead of raising an error.
     */
    @NonNull
    @Override
    public ImageRequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (ImageRequestOptions) super.optionalTransform(transformation);
    }

    @NonNull
    @Override
    public <Y> ImageRequestOptions optionalTransform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (ImageRequestOptions) super.optionalTransform(resourceClass, transformation);
    }

    /**
     * Uses one size for both sides, so 150 asks for 150 by 150.
     */
    @NonNull
    @Override
    public ImageRequestOptions override(int size) {
        return (ImageRequestOptions) super.override(size);
    }

    @NonNull
    @Override
    public ImageRequestOptions override(int width, int height) {
        return (ImageRequestOptions) super.override(width, height);
    }

    /**
     * A Drawable placeholder and a resource-id placeholder replace each other, so the last call
     * wins.
     */
    @NonNull
    @Override
    public ImageRequestOptions placeholder(@Nullable Drawable drawable) {
        return (ImageRequestOptions) super.placeholder(drawable);
    }

    @NonNull
    @Override
    public ImageRequestOptions placeholder(@DrawableRes int i) {
        return (ImageRequestOptions) super.placeholder(i);
    }

    /**
     * Affects only the order of queued loads.
     */
    @NonNull
    @Override
    public ImageRequestOptions priority(@NonNull Priority priority) {
        return (ImageRequestOptions) super.priority(priority);
    }

    /**
     * Options join the cache key, so two different values are cached separately.
     */
    @NonNull
    @Override
    public <Y> ImageRequestOptions set(@NonNull Option<Y> option, @NonNull Y y) {
        return (ImageRequestOptions) super.set(option, y);
    }

    /**
     * Changing the signature makes earlier cache entries miss, for example when a file changes
     * under the same path.
     */
    @NonNull
    @Override
    public ImageRequestOptions signature(@NonNull Key key) {
        return (ImageRequestOptions) super.signature(key);
    }

    /**
     * A factor from 0 to 1 applied to the target size: 0.25 of 800 by 600 asks for 200 by 150.
     */
    @NonNull
    @Override
    public ImageRequestOptions sizeMultiplier(@FloatRange(from = 0.0d, to = 1.0d) float v) {
        return (ImageRequestOptions) super.sizeMultiplier(v);
    }

    /**
     * Skips the memory cache only; disk caching follows diskCacheStrategy.
     */
    @NonNull
    @Override
    public ImageRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (ImageRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    @NonNull
    @Override
    public ImageRequestOptions theme(@Nullable Resources.Theme theme) {
        return (ImageRequestOptions) super.theme(theme);
    }

    /**
     * The HTTP timeout in milliseconds. The annotation allows 0 up to Integer.MAX_VALUE.
     */
    @CheckResult
    @NonNull
    @Override
    public ImageRequestOptions timeout(@IntRange(from = 0, to = 2147483647L) int i) {
        return (ImageRequestOptions) super.timeout(i);
    }

    @NonNull
    @Override
    public ImageRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (ImageRequestOptions) super.transform(transformation);
    }

    @NonNull
    @Override
    public <Y> ImageRequestOptions transform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (ImageRequestOptions) super.transform(resourceClass, transformation);
    }

    @SafeVarargs
    @NonNull
    @Override
    public final ImageRequestOptions transform(@NonNull Transformation<Bitmap>... transformationArr) {
        return (ImageRequestOptions) super.transform(transformationArr);
    }

    /**
     * A deprecated form of transform with the same result.
     */
    @Deprecated
    @SafeVarargs
    @NonNull
    @Override
    @SuppressWarnings("DeprecatedIsStillUsed")
    public final ImageRequestOptions transforms(@NonNull Transformation<Bitmap>... transformationArr) {
        return (ImageRequestOptions) super.transforms(transformationArr);
    }

    @NonNull
    @Override
    public ImageRequestOptions useAnimationPool(boolean useAnimationPool) {
        return (ImageRequestOptions) super.useAnimationPool(useAnimationPool);
    }

    @NonNull
    @Override
    public ImageRequestOptions useUnlimitedSourceGeneratorsPool(boolean useUnlimitedSourceGeneratorsPool) {
        return (ImageRequestOptions) super.useUnlimitedSourceGeneratorsPool(useUnlimitedSourceGeneratorsPool);
    }

    /**
     * Fills the target and crops the overflow: 400 by 200 into 100 by 100 scales to 200 by 100 and
     * trims 50 from each side.
     */
    @NonNull
    @Override
    public ImageRequestOptions centerCrop() {
        return (ImageRequestOptions) super.centerCrop();
    }

    /**
     * Shrinks only images larger than the target; smaller ones stay as they are.
     */
    @NonNull
    @Override
    public ImageRequestOptions centerInside() {
        return (ImageRequestOptions) super.centerInside();
    }

    /**
     * After this, each change is made on a clone instead of throwing on the locked object.
     */
    @NonNull
    @Override
    public ImageRequestOptions autoClone() {
        return (ImageRequestOptions) super.autoClone();
    }

    /**
     * Applies a center crop masked to a circle.
     */
    @NonNull
    @Override
    public ImageRequestOptions circleCrop() {
        return (ImageRequestOptions) super.circleCrop();
    }

    /**
     * Returns a copy whose later changes do not reach the original.
     */
    @NonNull
    @SuppressWarnings({"MethodDoesntCallSuperMethod", "CloneDoesntCallSuperClone"})
    @Override
    public ImageRequestOptions clone() {
        return (ImageRequestOptions) super.clone();
    }

    /**
     * Sets the class Glide decodes into.
     */
    @NonNull
    @Override
    public ImageRequestOptions decode(@NonNull Class<?> cls) {
        return (ImageRequestOptions) super.decode(cls);
    }

    /**
     * Rules out hardware bitmaps, so pixels stay readable in software.
     */
    @NonNull
    @Override
    public ImageRequestOptions disallowHardwareConfig() {
        return (ImageRequestOptions) super.disallowHardwareConfig();
    }

    /**
     * Fields set in the argument overwrite the same fields here. Fields it leaves unset keep their
     * current values.
     */
    @NonNull
    @Override
    public ImageRequestOptions apply(@NonNull BaseRequestOptions<?> baseRequestOptions) {
        return (ImageRequestOptions) super.apply(baseRequestOptions);
    }

    /**
     * Picks what the disk cache stores: source data, the decoded result, both or nothing.
     */
    @NonNull
    @Override
    public ImageRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (ImageRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @NonNull
    @Override
    public ImageRequestOptions dontAnimate() {
        return (ImageRequestOptions) super.dontAnimate();
    }

    /**
     * Clears all transformations set earlier in the chain.
     */
    @NonNull
    @Override
    public ImageRequestOptions dontTransform() {
        return (ImageRequestOptions) super.dontTransform();
    }

    /**
     * Applied while decoding, before any transformation runs.
     */
    @NonNull
    @Override
    public ImageRequestOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (ImageRequestOptions) super.downsample(downsampleStrategy);
    }

    /**
     * The format for bitmaps written to the disk cache.
     */
    @NonNull
    @Override
    public ImageRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat compressFormat) {
        return (ImageRequestOptions) super.encodeFormat(compressFormat);
    }

    /**
     * Quality from 0 to 100; only lossy formats use it.
     */
    @NonNull
    @Override
    public ImageRequestOptions encodeQuality(int i) {
        return (ImageRequestOptions) super.encodeQuality(i);
    }

    /**
     * Used when the load fails. A drawable and a resource id replace each other.
     */
    @NonNull
    @Override
    public ImageRequestOptions error(@Nullable Drawable drawable) {
        return (ImageRequestOptions) super.error(drawable);
    }

    @NonNull
    @Override
    public ImageRequestOptions error(@DrawableRes int i) {
        return (ImageRequestOptions) super.error(i);
    }

    /**
     * Used for a null model. Without it, Glide falls back to the error drawable.
     */
    @NonNull
    @Override
    public ImageRequestOptions fallback(@Nullable Drawable drawable) {
        return (ImageRequestOptions) super.fallback(drawable);
    }

    @NonNull
    @Override
    public ImageRequestOptions fallback(@DrawableRes int i) {
        return (ImageRequestOptions) super.fallback(i);
    }

    /**
     * Fits the image inside the target while keeping the aspect ratio: 400 by 200 in 100 by 100
     * becomes 100 by 50.
     */
    @NonNull
    @Override
    public ImageRequestOptions fitCenter() {
        return (ImageRequestOptions) super.fitCenter();
    }

    @NonNull
    @Override
    public ImageRequestOptions format(@NonNull DecodeFormat decodeFormat) {
        return (ImageRequestOptions) super.format(decodeFormat);
    }

    /**
     * Frame time in microseconds for video decoding; negative values are outside the annotated
     * range.
     */
    @NonNull
    @Override
    public ImageRequestOptions frame(@IntRange(from = 0) long j) {
        return (ImageRequestOptions) super.frame(j);
    }

    /**
     * Locks the object. A later change then throws unless autoClone is on.
     */
    @NonNull
    @Override
    public ImageRequestOptions lock() {
        return (ImageRequestOptions) super.lock();
    }

    /**
     * True makes a load fail when its data is not already cached.
     */
    @NonNull
    @Override
    public ImageRequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (ImageRequestOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }
}
