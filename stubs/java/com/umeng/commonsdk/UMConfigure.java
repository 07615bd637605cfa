// Stand-in for the Umeng common SDK's UMConfigure (com.umeng.umsdk:common, not served by Maven Central):
// keeps the app key and channel the app starts with; sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    private static String appKey;
    private static String channel;

    /**
     * deviceType and pushSecret are ignored here, while the real SDK uses them when it starts.
     */
    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appkey;
        UMConfigure.channel = channel;
    }

    public static boolean isInit() {
        return appKey != null;
    }

    public static String getChannel() {
        return channel;
    }
}
