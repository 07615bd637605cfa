/*
 * Resolves the video cache folder, preferring the app's external cache and falling back to its
 * internal cache, and creates the folder on first use.
 */
package com.drabedex.module.common.util;

import android.content.Context;

import java.io.File;

/**
 * Where the video player keeps its cache.
 */
public class SDCardUtils {

    /**
     * Makes sure the video cache folder exists: under the app's external cache when storage is
     * mounted, else under its internal cache. Returns the folder.
     */
    public static File initCacheDir(Context context) {
        // getExternalCacheDir returns null when shared storage isn't available, which is what
        // switches to the internal cache.
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, "video");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
