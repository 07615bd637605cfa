/*
 * Shared constants: storage keys, type codes, an intent action, service addresses, platform
 * identifiers and design-size numbers. Because they are declared in an interface, every field is
 * implicitly public static final and is read without an instance.
 */
package com.drabedex.module.common.util;

public interface Constants {
    /**
     * Type codes are strings, so compare them with equals rather than ==.
     */
    String TYPE_ONE = "1";
    String TYPE_TWO = "2";
    String TYPE_THREE = "3";
    String TYPE_FOUR = "4";
    String ACTION_NEW_USER_LOADING = "com.drabedex.module.NEW_USER_LOADING";
    //app下载
    String KEY_APP_DOWNLOAD_VER_CONSTRAINT = "APP_download_ver_constraint";
    String KEY_APP_DOWNLOAD_VER = "APP_download_ver";
    String KEY_APP_DOWNLOAD_URL = "APP_download_url";
    String KEY_APP_DOWNLOAD_MSG = "APP_download_msg";

    //广告信息
    String KEY_ADS_INTERVAL = "ADS_interval";
    String KEY_ADS_BAIDU = "ads_baidu";
    String KEY_ADS_QQ = "ads_qq";
    String KEY_ADS_1 = "ads_1";
    String KEY_ADS_2 = "ads_2";
    String KEY_ADS_BAIDUX = "ads_baidux";
    String KEY_ADS_KAIPING = "ads_kaiping";
    String KEY_ADS_KAIPING_LINK = "ads_kaiping_link";
    String KEY_ADS_KAIPING_START_TIME = "ads_kaiping_start_time";
    String KEY_ADS_KAIPING_END_TIME = "ads_kaiping_end_time";
    long BUILD_TIMESTAMP = 1656490772L;

    String URL_USER_AGREEMENT = "http://m.site.example/about/c/agreement.html";
    String URL_PRIVACY_POLICY = "http://m.site.example/about/c/privacy.html";
    /**
     * Both service addresses end with a slash, so relative paths are appended without adding a
     * separator.
     */
    String URL_SITE_ROOT = "https://a.service.example/";
    String URL_API_BASE = "https://a.service.example/api/";

    String PLATFORM_ID = "android_3015";
    String APP_FLAVOR = "qinbao";

    String KEY_SETTING_DOWN_PATH = "settingDownPath";
    /**
     * Design sizes are floats so that ratios such as an actual width divided by DESIGN_WIDTH use
     * float division. Each _WIDTH/_HEIGHT pair gives an aspect, for example 750 by 360.
     */
    float DESIGN_WIDTH = 750F;
    float DESIGN_CONTENT_WIDTH = 750F;
    float DESIGN_SIZE_280 = 280F;
    float DESIGN_SIZE_232 = 232F;
    float DESIGN_SIZE_152 = 152F;
    float DESIGN_SIZE_350 = 350F;
    float DESIGN_SIZE_202 = 202F;
    float DESIGN_750X360_WIDTH = 750F;
    float DESIGN_750X360_HEIGHT = 360F;
    float DESIGN_480X270_WIDTH = 480F;
    float DESIGN_480X270_HEIGHT = 270F;
    float DESIGN_750X610_WIDTH = 750F;
    float DESIGN_750X610_HEIGHT = 610F;
    float DESIGN_750X625_WIDTH = 750F;
    float DESIGN_750X625_HEIGHT = 625F;

    String KEY_SETTING_SLEEP_TIME = "SETTING_SLEEP_TIME";
    String KEY_AVATAR_UPDATE = "AVATER_UPDATE";
    String KEY_NETWORK_OPEN_CLOSE = "NETWORK_OPEN_CLOSE";
    String KEY_UPDATE_DATA_APP = "UPDATE_DATA_APP";
}
