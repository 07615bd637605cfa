/*
 * Answers connectivity questions from ConnectivityManager's active network, reached through
 * AppUtils.getAppContext() so callers pass no context. Every check is false when the context, the
 * manager or an active network is missing.
 */
package com.drabedex.module.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The state of the active network, read through the application context.
 */
public class NetworkUtils {

    private static NetworkInfo activeNetwork() {
        Context context = AppUtils.getAppContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isConnected();
    }

    /** True when the active, connected network is Wi-Fi. */
    public static boolean isWifi() {
        NetworkInfo info = activeNetwork();
        // Also needs isConnected, so a Wi-Fi network that is still connecting gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
