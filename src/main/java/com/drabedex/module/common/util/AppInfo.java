/*
 * Gives the payment note its values by forwarding to AppUtils and AppUtils2, reading them anew on
 * each call. getChannel and getInfo return the same value.
 */
package com.drabedex.module.common.util;

import android.content.Context;

/**
 * The app facts that order payments carry: channel, version and id.
 */
public class AppInfo {

    public static String getChannel(Context context) {
        return AppUtils.getChannel(context);
    }

    public static String getVersionName(Context context) {
        return AppUtils2.getVersionName(context);
    }

    /** The build's channel, as the payment note names where the app came from. */
    public static String getInfo(Context context) {
        return AppUtils.getChannel(context);
    }

    public static String getAppId(Context context) {
        return AppUtils2.getAppId(context);
    }
}
