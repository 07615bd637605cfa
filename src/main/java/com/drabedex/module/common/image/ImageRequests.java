/*
 * Hands out Glide request managers for the four kinds of owner Glide accepts, typed as
 * ImageRequestManager so callers reach the app's own request builders. Each with() forwards to the
 * matching Glide.with overload, and the class is never instantiated.
 */
package com.drabedex.module.common.image;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bumptech.glide.Glide;

/**
 * Entry point of the image requests: Glide's request manager for a context, activity, fragment or
 * view, which the app's Glide module (GeneratedAppGlideModuleImpl) makes an
 * {@link ImageRequestManager}.
 */
public final class ImageRequests {
    private ImageRequests() {
    }

    public static ImageRequestManager with(Context context) {
        // The cast succeeds only when Glide returns an ImageRequestManager; any other manager
        // throws ClassCastException here.
        return (ImageRequestManager) Glide.with(context);
    }

    public static ImageRequestManager with(Activity activity) {
        return (ImageRequestManager) Glide.with(activity);
    }

    public static ImageRequestManager with(Fragment fragment) {
        return (ImageRequestManager) Glide.with(fragment);
    }

    public static ImageRequestManager with(View view) {
        return (ImageRequestManager) Glide.with(view);
    }
}
