/*
 * Shared constants: string keys under which player settings are stored, each paired with the
 * values that setting may take (control bar, render view, looping, caching, orientation,
 * auto-resume, HTTP DNS, smart vision, RTC signalling and virtual-live layers). For example,
 * CommonUtils.getSmartVisionType reads KEY_SMARTVISION_TYPE through SharedPrefsStore and falls
 * back to SMARTVISION_DISABLE when nothing is stored.
 */
package com.baidu.cloud.videoplayer.demo;

/**
 * 各种常量
 */
public class C {
    /**
     * ARGB colour: alpha 0xcc is 204 of 255, which is 80% opaque white.
     */
    public static final int WHITE_80 = 0xccffffff;

    /*****************************
     *   控制栏相关
     *****************************/

    // 控制栏类型
    public static final int BARTYPE_ADVANCE = 0;
    public static final int BARTYPE_SIMPLE = 1;
    /**
     * Key for the stored control-bar choice, which is BARTYPE_ADVANCE or BARTYPE_SIMPLE.
     */
    public static final String KEY_CONTROLBAR_TYPE = "controlbar-type";

    /*****************************
     *   播放参数Tab相关
     *****************************/

    // 渲染类型
    public static final int RENDERVIEW_TEXTURE = 0;
    public static final int RENDERVIEW_SURFACE = 1;
    public static final int RENDERVIEW_GLSURFACE = 2;
    /**
     * Key for the stored render-view choice, which is one of the three RENDERVIEW_ values.
     */
    public static final String KEY_RENDERVIEW_TYPE = "renderview-type";
    // 是否开启循环播放
    public static final boolean LOOPPLAY_OFF = false;
    public static final boolean LOOPPLAY_ON = true;
    public static final String KEY_LOOPPlAY_SWITCH = "loopplay-switch";
    // 是否开启缓存
    public static final boolean VIDEOCACHE_OFF = false;
    public static final boolean VIDEOCACHE_ON = true;
    public static final String KEY_VIDEOCACHE_SWITCH = "videocache-switch";
    // 旋转类型
    public static final int ORIENT_PORTRAIT = 0;
    public static final int ORIENT_HORIZONTAL = 1;
    public static final String KEY_ORIENT_TYPE = "orientation-type";
    // 是否开启自动重连
    public static final boolean AUTORESUME_OFF = false;
    public static final boolean AUTORESUME_ON = true;
    public static final String KEY_AUTORESUME_SWITCH = "autoresume-switch";
    public static final int AUTO_RESUME_TIME_THRESHOLD = 3000;
    // 使用HttpDNS
    public static final String KEY_HTTP_DNS = "http-dns";

    /*****************************
     *   智慧视频相关
     *****************************/

    public static final int SMARTVISION_DISABLE = 0;
    public static final int SMARTVISION_HDR = 1;
    public static final int SMARTVISION_SR = 2;
    /**
     * A stored HDR or SR value is honoured only when FeatureManager confirms that feature;
     * otherwise CommonUtils.getSmartVisionType reports SMARTVISION_DISABLE.
     */
    public static final String KEY_SMARTVISION_TYPE = "smartvision-type";

    /*****************************
     *   RTC相关
     *****************************/

    public static final String KEY_RTC_SIGNALURL = "rtc-signal-url";
    public static final String KEY_RTC_STREAMURL = "rtc-stream-url";
    public static final String KEY_RTC_SIGNAL_TYPE = "rtc-signal-type";
    /**
     * Allowed values for KEY_RTC_SIGNAL_TYPE.
     */
    public static final String RTC_SIGNAL_TYPE_HTTP = "http";
    public static final String RTC_SIGNAL_TYPE_UDP = "udp";

    /*****************************
     *   虚拟直播相关
     *****************************/

    public static final String KEY_VIRTUAL_LIVE_BG_URL = "virtual-live-bg-url";
    public static final String KEY_VIRTUAL_LIVE_FG_URL = "virtual-live-fg-url";
}
