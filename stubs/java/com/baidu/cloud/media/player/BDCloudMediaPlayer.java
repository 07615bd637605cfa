// Stand-in for the Baidu cloud player SDK's BDCloudMediaPlayer (com.baidu.cloud.media.player, not
// served by Maven Central): the app id the player is set up with.
package com.baidu.cloud.media.player;

public class BDCloudMediaPlayer {
    private static String appId;

    public static void setAppId(String id) {
        appId = id;
    }

    public static String getAppId() {
        return appId;
    }
}
