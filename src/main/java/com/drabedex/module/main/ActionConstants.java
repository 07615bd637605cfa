package com.drabedex.module.main;

public class ActionConstants {

    public static final String APK_URL_1 = "https://imtt.dd.qq.com/16891/apk/30F22A5A9A5DB8A175F9F4CBD2E09D26.apk";
    public static final String APK_URL_2 = "https://imtt.dd.qq.com/16891/apk/6D06C9DDB8FD9E32C22D74652C154AF2.apk";



    public static final String ACTION_USER_LOGINED = "com.drabedex.edu.USER_LOGINED";
    public static final String ACTION_USER_EXIT = "com.drabedex.edu.USER_EXIT";

    public static final String ACTION_GAME_FINISHED = "com.drabedex.edu.GAME_FINISHED";
    public static final String ACTION_COURSE_LIST = "com.drabedex.edu.COURSE_LIST";
    /** Sent by the lesson video when a lesson is finished; the lesson grid listens for it. */
    public static final String ACTION_CLASS_FINISHED = "com.drabedex.edu.CLASS_FINISHED";
    public static final String ACTION_LEVEL_CHANGED = ACTION_CLASS_FINISHED;
    /** 1 lets a paid order count for any user; 0 counts only the current user's own orders. */
    public static int PAY_FLAG = 0;

    /**
     * The paths below are computed once at class load. These fields aren't final, so reassigning
     * the version later leaves the paths unchanged.
     */
    public static int HOME_LIST_VERSION = 3015;
    public static String HOME_LIST_VERSION_PATH = "ver/" + HOME_LIST_VERSION;
    public static String HOME_LIST_PATH = "lists/" + HOME_LIST_VERSION;
    public static String HOME_LIST_VERSION_KEY = "home_data_list_ver";

    /**
     * The same literal appears in both paths; change them together.
     */
    public static String OTHER_LIST_VERSION_PATH =  "ver/" + 3550;
    public static String OTHER_LIST_PATH = "lists/" + 3550;
    public static String OTHER_LIST_VERSION_KEY = "home_data_other_list_ver";

    public static int GOODS_LIST_VERSION =  3569;

    public static String GOODS_LIST_VERSION_PATH = "ver/" + GOODS_LIST_VERSION;
    public static String GOODS_LIST_PATH = "lists/" + GOODS_LIST_VERSION;
    /**
     * The key text carries the version, e.g. "3569_home_data_goods_list_ver", so a new version
     * gives a new key.
     */
    public static String GOODS_LIST_VERSION_KEY = GOODS_LIST_VERSION + "_home_data_goods_list_ver";

    public static int SECOND_GOODS_LIST_VERSION =  4075;

    public static String SECOND_GOODS_LIST_VERSION_PATH = "ver/" + SECOND_GOODS_LIST_VERSION;
    public static String SECOND_GOODS_LIST_PATH = "lists/" + SECOND_GOODS_LIST_VERSION;
    /**
     * Same suffix as GOODS_LIST_VERSION_KEY; only the numeric prefix keeps the two keys apart.
     */
    public static String SECOND_GOODS_LIST_VERSION_KEY = SECOND_GOODS_LIST_VERSION + "_home_data_goods_list_ver";

    /**
     * The three home lists HomeRepository loads: a version path, a list path, the preference key
     * of the cached version, and the name of the list's one category, which its cached songs are read
     * back under.
     */
    public static String CATALOG_VERSION_URL = HOME_LIST_VERSION_PATH;
    public static String CATALOG_SONGS_URL = HOME_LIST_PATH;
    public static String CATALOG_VERSION_KEY = HOME_LIST_VERSION_KEY;
    public static String CATALOG_CACHE_KEY = "儿歌精选";
    public static String HOT_VERSION_URL = OTHER_LIST_VERSION_PATH;
    public static String HOT_SONGS_URL = OTHER_LIST_PATH;
    public static String HOT_VERSION_KEY = OTHER_LIST_VERSION_KEY;
    public static String HOT_CACHE_KEY = "热门儿歌";
    public static String LATEST_VERSION_URL = SECOND_GOODS_LIST_VERSION_PATH;
    public static String LATEST_SONGS_URL = SECOND_GOODS_LIST_PATH;
    public static String LATEST_VERSION_KEY = SECOND_GOODS_LIST_VERSION_KEY;
    public static String LATEST_CACHE_KEY = "最新上架";

    public static int COURSE_DATA_VERSION =  3027;
    public static int COURSE_DATA_VERSION_ALT =  3028;

    public static String COURSE_PACKAGE_NAME = "com.drabedex.module.main.mirira.course";


    public static int FLAG_A = 0;
    public static int FLAG_B = 0;

    public static final String APK_URL_3 = "https://imtt.dd.qq.com/16891/apk/62F9C03F01D4E60DC11A2C3E50D19546.apk";


    public static int RESOURCE_VERSION =  3554;

    /**
     * The build's selling mode, read by the home screen: 0, 2 and 3 sell through orders and
     * exchange codes, 1 plays the songs at once. MyApplication sets the channel and pay types per
     * channel; other channels keep these defaults.
     */
    public static int MODE = 0;
    public static int CHANNEL_TYPE = 0;
    public static int PAY_TYPE = 0;

    /**
     * Category name of the cached song list that names the service WeChat accounts (entry pic_s,
     * channel flag in playurl); the login dialog keeps its default account while none is cached.
     */
    public static String CUSTOMER_SERVICE_KEY = "客服微信";

    /** Categories of the hot list (OTHER_LIST_PATH) that carry the service messages and the current activity. */
    public static int MESSAGE_CAT = 3562;
    public static int DOING_CAT = 3563;

    /** The number the order list checks (AppUtils.checkPhoneNumber) before it offers the course transfer button. */
    public static final String PHONE_CHECK_KEY = "13800000000";
}
