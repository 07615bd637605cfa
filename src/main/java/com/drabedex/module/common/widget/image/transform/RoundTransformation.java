/*
 * A Glide BitmapTransformation that rounds corners by a pixel radius fixed at construction from dp
 * and screen density. The radius goes into equals, hashCode and the disk cache key, so images
 * rounded with different radii are cached apart.
 */
package com.drabedex.module.common.widget.image.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Rounds a bitmap's corners by a radius given in dp (4 dp unless told).
 */
public class RoundTransformation extends BitmapTransformation {
    private static final String ID = "com.drabedex.module.common.widget.image.transform.RoundTransformation";
    private static final int DEFAULT_RADIUS_DP = 4;

    private final int radiusPx;

    public RoundTransformation(Context context) {
        this(context, DEFAULT_RADIUS_DP);
    }

    public RoundTransformation(Context context, int radiusDp) {
        // Rounds to whole pixels: 4 dp at density 2.75 is 11 px, and 3 dp at density 1.5 is 4.5,
        // which gives 5.
        this.radiusPx = Math.round(radiusDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // A radius of 0 or below returns the input bitmap untouched.
        return radiusPx > 0 ? TransformationUtils.roundedCorners(pool, toTransform, radiusPx) : toTransform;
    }

    @Override
    public boolean equals(Object o) {
        // Compares pixels, not dp, so two instances whose dp values round to the same pixels share
        // cache entries.
        return o instanceof RoundTransformation && ((RoundTransformation) o).radiusPx == radiusPx;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radiusPx;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Example: a radius of 11 digests the ID followed by "11".
        messageDigest.update((ID + radiusPx).getBytes(Charset.forName("UTF-8")));
    }
}
