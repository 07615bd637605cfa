/*
 * Reads the distribution channel name from the app's manifest meta-data. It returns "unknown" when
 * the entry is absent or cannot be read.
 */
package com.drabedex.module.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtils {
    /**
     * 获取自定义渠道名
     */
    public static String getChannel(Context context) {
        String channel = "unknown";
        PackageManager packageManager = context.getPackageManager();
        try {
            // flags include GET_META_DATA
            ApplicationInfo applicationInfo = packageManager.getPackageInfo(context.getPackageName(), 16512).applicationInfo;
            // metaData is null when the manifest declares no meta-data. The resulting exception is
            // caught below, as is a missing package, so the default value is kept.
            Object value = applicationInfo.metaData.get("UMENG_CHANNEL");
            if (value != null) {
                channel = String.valueOf(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }
}
