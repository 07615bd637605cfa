/*
 * A Glide RequestManager subclass whose request factories return ImageRequestBuilder. as(...)
 * creates the builder directly, and Glide's RequestManager builds asBitmap, asGif, asDrawable,
 * asFile, load, download and downloadOnly through as(...), so each cast below sees an
 * ImageRequestBuilder. The overrides forward to named wrapper methods, and those call super.
 */
package com.drabedex.module.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * RequestManager Wrapper
 */
public class ImageRequestManager extends RequestManager {

    public ImageRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

///////////////////////Wrapper Methods  ////////////////////////////

    @CheckResult
    public <ResourceType> ImageRequestBuilder<ResourceType> requestAs(Class<ResourceType> resourceClass) {
        // Every request this manager hands out starts here, with the manager's Glide instance and
        // context.
        return new ImageRequestBuilder<>(glide, this, resourceClass, context);
    }

    @CheckResult
    public ImageRequestBuilder<Bitmap> bitmapRequest() {
        // Glide's asBitmap calls as(Bitmap.class), which is overridden here, and then apply, which
        // the builder overrides too, so the result is an ImageRequestBuilder.
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    @CheckResult
    public ImageRequestBuilder<GifDrawable> gifRequest() {
        return (ImageRequestBuilder<GifDrawable>) super.asGif();
    }

    @CheckResult
    public ImageRequestBuilder<Drawable> drawableRequest() {
        return (ImageRequestBuilder<Drawable>) super.asDrawable();
    }

    @CheckResult
    public ImageRequestBuilder<Drawable> loadDrawable(Object model) {
        return (ImageRequestBuilder<Drawable>) super.load(model);
    }

    @CheckResult
    public ImageRequestBuilder<File> downloadOnlyFile() {
        return (ImageRequestBuilder<File>) super.downloadOnly();
    }

    @CheckResult
    public ImageRequestBuilder<File> downloadFile(Object model) {
        return (ImageRequestBuilder<File>) super.download(model);
    }

    @CheckResult
    public ImageRequestBuilder<File> fileRequest() {
        return (ImageRequestBuilder<File>) super.asFile();
    }

///////////////////////Overrides  ////////////////////////////

    @CheckResult
    @Override
    public <ResourceType> ImageRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // The wrappers call super, never these overrides, which keeps the forwarding from looping.
        return requestAs(resourceClass);
    }

    @CheckResult
    @Override
    public ImageRequestBuilder<Bitmap> asBitmap() {
        return bitmapRequest();
    }

    @CheckResult
    @Override
    public ImageRequestBuilder<GifDrawable> asGif() {
        return gifRequest();
    }

    @CheckResult
    @Override
    public ImageRequestBuilder<Drawable> asDrawable() {
        return drawableRequest();
    }

    @CheckResult
    @Override
    public ImageRequestBuilder<Drawable> load(@Nullable Object model) {
        return loadDrawable(model);
    }

    @CheckResult
    @Override
    public ImageRequestBuilder<File> downloadOnly() {
        return downloadOnlyFile();
    }

    @CheckResult
    @Override
    public ImageRequestBuilder<File> download(@Nullable Object model) {
        return downloadFile(model);
    }

    @CheckResult
    @Override
    public ImageRequestBuilder<File> asFile() {
        return fileRequest();
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions toSet) {
        // Glide also calls this from the RequestManager constructor to install the default
        // options, before any field of this class is set, so the method must use no instance
        // state. Options of another RequestOptions type are wrapped so the manager always holds an
        // ImageRequestOptions.
        if (toSet instanceof ImageRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new ImageRequestOptions().withOptions(toSet));
        }
    }
}
