/*
 * Reads widthPixels from the context's display metrics, which follow the current orientation.
 */
package com.drabedex.module.common.util;

import android.content.Context;

public class ScreenUtils {

    /** The display width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
