package com.drabedex.module.main;

public class ActionConstants {

    public static final String APK_URL_1 = "https://imtt.dd.qq.com/16891/apk/30F22A5A9A5DB8A175F9F4CBD2E09D26.apk";
    public static final String APK_URL_2 = "https://imtt.dd.qq.com/16891/apk/6D06C9DDB8FD9E32C22D74652C154AF2.apk";



    public static final String ACTION_USER_LOGINED = "com.drabedex.edu.USER_LOGINED";
    public static final String ACTION_USER_EXIT = "com.drabedex.edu.USER_EXIT";

    public static final String ACTION_GAME_FINISHED = "com.drabedex.edu.GAME_FINISHED";
    public static final String ACTION_COURSE_LIST = "com.drabedex.edu.COURSE_LIST";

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

    public static int COURSE_DATA_VERSION =  3027;
    public static int COURSE_DATA_VERSION_ALT =  3028;

    public static String COURSE_PACKAGE_NAME = "com.drabedex.module.main.mirira.course";


    public static int FLAG_A = 0;
    public static int FLAG_B = 0;

    public static final String APK_URL_3 = "https://imtt.dd.qq.com/16891/apk/62F9C03F01D4E60DC11A2C3E50D19546.apk";


    public static int RESOURCE_VERSION =  3554;
}
