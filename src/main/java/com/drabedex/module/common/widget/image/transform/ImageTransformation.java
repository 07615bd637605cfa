/*
 * A Glide BitmapTransformation whose transform delegates to TransformationUtils.circleCrop.
 * equals, hashCode and updateDiskCacheKey all derive from one ID string, so Glide's memory and
 * disk caches treat every instance as the same transformation.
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
 * Crops a bitmap to the largest centred circle (the round avatars).
 */
public class ImageTransformation extends BitmapTransformation {
    private static final String ID = "com.drabedex.module.common.widget.image.transform.ImageTransformation";

    public ImageTransformation(Context context) {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The result is taken from the pool at outWidth by outHeight.
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        // Instances carry no settings, so any two are equal, which matches the constant hash.
        return o instanceof ImageTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Only the ID goes into the key, so a change to the transform's output needs a new ID, or
        // images cached under the old output are reused.
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
    }
}
