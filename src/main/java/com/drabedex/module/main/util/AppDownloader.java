/*
 * Keeps the channel in a static field set through setChannel, classifies channel names by the text
 * they contain, and picks a companion app address to hand to DownloadHelper.
 */
package com.drabedex.module.main.util;

import android.content.Context;

import com.drabedex.module.main.ActionConstants;
import com.drabedex.module.main.download.DownloadHelper;

/**
 * The build's channel as the app started with it, the promotion channels whose installs, sign-ups
 * and payments are reported ({@link PayReporter}), and the download of the companion apps.
 */
public class AppDownloader {

    /**
     * setChannel turns null into an empty name, so getChannel never returns null.
     */
    private static String channel = "";

    private AppDownloader() {
    }

    public static void setChannel(String name) {
        channel = name == null ? "" : name;
    }

    public static String getChannel() {
        return channel;
    }

    /** Channels of the two ad platforms: "tt_" and "ks_". */
    public static boolean isPromotionChannel(String name) {
        // Matches anywhere in the name, so "tt_a1" and "xks_b" both count; null never counts.
        return name != null && (name.contains("tt_") || name.contains("ks_"));
    }

    /** Whether a sign-up on this channel is reported. */
    public static boolean isValid(String name) {
        // The sign-up and payment checks both use the promotion test, so they give the same answer
        // for any name.
        return isPromotionChannel(name);
    }

    /** Whether a payment on this channel is reported. */
    public static boolean isSupportedChannel(String name) {
        return isPromotionChannel(name);
    }

    /** Downloads companion app 1, 2 or 3; any other type gets app 1. */
    public static int download(Context context, int type) {
        // Type 1 and any unknown type, such as 0 or 4, keep this first address.
        String url = ActionConstants.APK_URL_1;
        if (type == 2) {
            url = ActionConstants.APK_URL_2;
        } else if (type == 3) {
            url = ActionConstants.APK_URL_3;
        }
        return DownloadHelper.getInstance(context).download(url);
    }
}
