// Stand-in for the Umeng share SDK's PlatformConfig (com.umeng.socialize, not served by Maven Central):
// holds the app id and secret given for each share platform.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<String, String[]> configs = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        configs.put("WEIXIN", new String[]{appId, appSecret});
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        configs.put("SINA", new String[]{appKey, appSecret, redirectUrl});
    }

    public static void setQQZone(String appId, String appKey) {
        configs.put("QQ", new String[]{appId, appKey});
    }

    /** The values set for a platform ("WEIXIN", "SINA", "QQ"), or null. */
    public static String[] getConfig(String platform) {
        return configs.get(platform);
    }
}
