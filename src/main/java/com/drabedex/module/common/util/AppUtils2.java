/*
 * Reads the installed version, package name and device identifiers, each with a non-null fallback
 * when the platform gives nothing. getDeviceId hashes whatever getAndroidId returns, so devices
 * with no ANDROID_ID all share one id.
 */
package com.drabedex.module.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Version and device identity, as the order and feedback texts carry them.
 */
public class AppUtils2 {

    /** The installed version name; the build's own when the package manager can't tell. */
    public static String getVersionName(Context context) {
        try {
            // A missing package or a null versionName falls back to the compiled version name, so
            // the result is never null.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (name != null) {
                return name;
            }
        } catch (Exception ignored) {
        }
        return com.mirira.youxiao.BuildConfig.VERSION_NAME;
    }

    /** The application id (package name). */
    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    /** Settings.Secure.ANDROID_ID, "" when the device has none. */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The phone's IMEI where the platform still hands it out (permission granted), else "". */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId throws SecurityException without the phone permission, and any exception
            // or null ends as "".
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /** A stable id of this device: the MD5 of its ANDROID_ID. */
    public static String getDeviceId(Context context) {
        return StringUtils.md5(getAndroidId(context));
    }
}
