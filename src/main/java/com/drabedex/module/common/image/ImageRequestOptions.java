/*
 * A subclass of Glide's RequestOptions that gives each option a with-method returning this type,
 * so chains keep their type. Each method calls the matching RequestOptions method and casts the
 * result. The cast holds because those methods return this object or, after withAutoClone, a clone
 * of it. Clones keep the runtime class. Without auto-clone, every call changes the same shared
 * object.
 */
package com.drabedex.module.common.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * RequestOptions Wrapper: the with-methods that {@link ImageRequestBuilder}'s setters write
 * through. Each changes these options (or, once auto-clone is on, a copy) and returns them.
 */
public class ImageRequestOptions extends RequestOptions {

    /** Takes over every option that is set in other. */
    public ImageRequestOptions withOptions(BaseRequestOptions<?> other) {
        // Options set in other override the same options here. Options other leaves unset keep
        // their values.
        return (ImageRequestOptions) apply(other);
    }

    public ImageRequestOptions withSizeMultiplier(float sizeMultiplier) {
        // Glide accepts only 0 to 1 here. For example, 0.5 loads at half the target size.
        return (ImageRequestOptions) sizeMultiplier(sizeMultiplier);
    }

    public ImageRequestOptions withSkipMemoryCache(boolean skip) {
        return (ImageRequestOptions) skipMemoryCache(skip);
    }

    public ImageRequestOptions withOnlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        // With true, an image not yet in a cache fails instead of being fetched.
        return (ImageRequestOptions) onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    public ImageRequestOptions withDiskCacheStrategy(DiskCacheStrategy strategy) {
        return (ImageRequestOptions) diskCacheStrategy(strategy);
    }

    public ImageRequestOptions withPriority(Priority priority) {
        return (ImageRequestOptions) priority(priority);
    }

    public ImageRequestOptions withPlaceholder(Drawable drawable) {
        return (ImageRequestOptions) placeholder(drawable);
    }

    public ImageRequestOptions withPlaceholderId(@DrawableRes int resourceId) {
        return (ImageRequestOptions) placeholder(resourceId);
    }

    /**
     * The fallback shows when the model to load is null. The error drawable shows when a load
     * fails.
     */
    public ImageRequestOptions withFallback(Drawable drawable) {
        return (ImageRequestOptions) fallback(drawable);
    }

    public ImageRequestOptions withFallbackId(@DrawableRes int resourceId) {
        return (ImageRequestOptions) fallback(resourceId);
    }

    public ImageRequestOptions withError(Drawable drawable) {
        return (ImageRequestOptions) error(drawable);
    }

    public ImageRequestOptions withErrorId(@DrawableRes int resourceId) {
        return (ImageRequestOptions) error(resourceId);
    }

    public ImageRequestOptions withTheme(Resources.Theme theme) {
        return (ImageRequestOptions) theme(theme);
    }

    /** false keeps animated images (GIFs) on their first frame. */
    public ImageRequestOptions withAnimated(boolean animated) {
        // The flag is inverted because the option records whether animation is disabled.
        return (ImageRequestOptions) set(GifOptions.DISABLE_ANIMATION, !animated);
    }

    /**
     * These are pixel sizes that replace the view's measured size when decoding.
     */
    public ImageRequestOptions withOverrideSize(int width, int height) {
        return (ImageRequestOptions) override(width, height);
    }

    public ImageRequestOptions withTimeout(int timeoutMs) {
        // This applies to Glide's own HTTP fetches and is given in milliseconds.
        return (ImageRequestOptions) timeout(timeoutMs);
    }

    public ImageRequestOptions withSignature(Key signature) {
        // The signature is part of the cache key. Changing it makes Glide treat an already cached
        // image as new.
        return (ImageRequestOptions) signature(signature);
    }

    public <T> ImageRequestOptions withOption(Option<T> option, T value) {
        return (ImageRequestOptions) set(option, value);
    }

    public ImageRequestOptions withResourceClass(Class<?> resourceClass) {
        return (ImageRequestOptions) decode(resourceClass);
    }

    public ImageRequestOptions withCompressFormat(Bitmap.CompressFormat format) {
        return (ImageRequestOptions) encodeFormat(format);
    }

    public ImageRequestOptions withCompressQuality(int quality) {
        // quality runs 0 to 100, as for Bitmap.compress. It only matters for lossy formats.
        return (ImageRequestOptions) encodeQuality(quality);
    }

    public ImageRequestOptions withDecodeFormat(DecodeFormat format) {
        return (ImageRequestOptions) format(format);
    }

    public ImageRequestOptions withFrameTime(long frameTimeMicros) {
        // The time is in microseconds and picks which frame of a video is decoded.
        return (ImageRequestOptions) frame(frameTimeMicros);
    }

    public ImageRequestOptions withDownsampleStrategy(DownsampleStrategy strategy) {
        return (ImageRequestOptions) downsample(strategy);
    }

    /**
     * Each of these crops or fits replaces an earlier bitmap transformation, so the last one
     * called wins.
     */
    public ImageRequestOptions withCenterCrop() {
        return (ImageRequestOptions) centerCrop();
    }

    public ImageRequestOptions withCenterInside() {
        return (ImageRequestOptions) centerInside();
    }

    public ImageRequestOptions withFitCenter() {
        return (ImageRequestOptions) fitCenter();
    }

    public ImageRequestOptions withCircleCrop() {
        return (ImageRequestOptions) circleCrop();
    }

    public ImageRequestOptions withDontTransform() {
        return (ImageRequestOptions) dontTransform();
    }

    public ImageRequestOptions withDontAnimate() {
        return (ImageRequestOptions) dontAnimate();
    }

    /**
     * Cross-fades are transitions, set on the builder (transition()), not options: options never
     * cross-fade, so there is nothing here to turn off.
     */
    public ImageRequestOptions withNoCrossFade() {
        // This returns this unchanged, even under auto-clone, so it never makes a copy.
        return this;
    }

    /** Lets animated images (GIFs) play again after withDontAnimate or withAnimated(false). */
    public ImageRequestOptions withRetainAnimation() {
        return (ImageRequestOptions) set(GifOptions.DISABLE_ANIMATION, false);
    }

    public ImageRequestOptions withTransformation(Transformation<Bitmap> transformation) {
        return (ImageRequestOptions) transform(transformation);
    }

    public ImageRequestOptions withMultiTransformation(Transformation<Bitmap> transformation) {
        // A MultiTransformation of one transformation applies just that one. To chain several,
        // pass a MultiTransformation built from all of them to withTransformation.
        return (ImageRequestOptions) transform(new MultiTransformation<>(transformation));
    }

    public <T> ImageRequestOptions withTransformation(Class<T> resourceClass, Transformation<T> transformation) {
        return (ImageRequestOptions) transform(resourceClass, transformation);
    }

    public <T> ImageRequestOptions withMultiTransformation(Class<T> resourceClass, Transformation<T> transformation) {
        return (ImageRequestOptions) transform(resourceClass, new MultiTransformation<>(transformation));
    }

    public ImageRequestOptions withAutoClone() {
        // Once this is on, each with-call works on a copy. The returned value must be kept,
        // because the object it was called on no longer changes.
        return (ImageRequestOptions) autoClone();
    }

    /** Neither the memory nor the disk cache is read or written. */
    public ImageRequestOptions withNoCache() {
        // Two chained calls. Under auto-clone each makes its own copy, so only the value returned
        // here carries both settings.
        return (ImageRequestOptions) skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
    }
}
