/*
 * Gathers static helpers that screens call without an instance. init() stores the application
 * context, and getAppContext() falls back on it when reflection can't reach the current
 * application; PrefsHelper and NetworkUtils depend on that context. Every channel rule (the qb_
 * prefix and the qb_100 sound rule) goes through getChannel(), which prefers the manifest value
 * and falls back to the build flavor. Toasts, fonts and screen metrics use the caller's context.
 */
package com.drabedex.module.common.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.drabedex.module.common.bean.SongEntity;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * App-wide helpers: the application context, the build's channel, the rounded font, screen
 * sizes, phone-number checks and the sound switches.
 */
public class AppUtils {

    /** The rounded font the screens use, bundled in assets. */
    public static final String YUANTI_FONT = "fonts/yuanti.ttf";
    /**
     * Preference key of the music switch; renaming it would drop every stored setting.
     */
    private static final String KEY_BG_SOUND = "bg_sound_on";
    /**
     * A 1 followed by exactly ten more digits; a +86 prefix, spaces or dashes make it fail.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    private static Typeface yuanti;
    /**
     * Reflective handle to ActivityThread.currentApplication, looked up on first use and then
     * reused.
     */
    private static Method currentApplication;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The running application; the context given to init when the platform can't tell. */
    public static Context getAppContext() {
        try {
            // Any failure, or a result that is not an Application, drops through to the init()
            // context, which is null if init was never called.
            if (currentApplication == null) {
                currentApplication = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
            }
            Object app = currentApplication.invoke(null);
            if (app instanceof Application) {
                return (Application) app;
            }
        } catch (Exception ignored) {
        }
        return appContext;
    }

    /**
     * This build's channel: the manifest's UMENG_CHANNEL meta-data when it has one, otherwise the
     * build flavor. Never null.
     */
    public static String getChannel(Context context) {
        // With no context the lookup is skipped; a null or "unknown" answer from ChannelUtils
        // falls back to the flavor, e.g. flavor "qb_100" yields "qb_100".
        String channel = context == null ? "unknown" : ChannelUtils.getChannel(context);
        if (channel == null || "unknown".equals(channel)) {
            channel = com.mirira.youxiao.BuildConfig.FLAVOR;
        }
        // Keeps the result non-null so callers can call startsWith or equals on it directly.
        return channel == null ? "" : channel;
    }

    /** True when this build's channel starts with the given channel prefix. */
    public static boolean isQbChannel(Context context, String mode) {
        // A null prefix gives false rather than matching everything; channel "qb_7" matches both
        // "qb_" and "qb".
        return mode != null && getChannel(context).startsWith(mode);
    }

    /**
     * True on a "qb_" channel while the app sells through orders (ActionConstants.MODE 0, 2 or 3;
     * mode 1 has no shop): the home screen shows its shop entry then.
     */
    public static boolean isQbChannel(Context context, int mode) {
        // Mode 1 returns false before the channel is even read.
        return mode != 1 && isQbChannel(context, "qb_");
    }

    /** The rounded font from assets, loaded once; the default font when it can't be read. */
    public static synchronized Typeface loadYuantiFont(Context context) {
        // Synchronized so two first callers don't both read the asset. A failed read is not
        // cached, so later calls retry and get DEFAULT until one succeeds.
        if (yuanti == null) {
            try {
                yuanti = Typeface.createFromAsset(context.getApplicationContext().getAssets(), YUANTI_FONT);
            } catch (Exception e) {
                return Typeface.DEFAULT;
            }
        }
        return yuanti;
    }

    public static Typeface getTypeface(Context context) {
        return loadYuantiFont(context);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static float dpToPx(Resources resources, float dp) {
        // Scales by the screen density, e.g. 10 dp on a density of 3.0 gives 30 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static float dp2px(Resources resources, float dp) {
        return dpToPx(resources, dp);
    }

    /** True when the text has exactly the given number of characters (null has none). */
    public static boolean hasLength(String s, int length) {
        return s != null && s.length() == length;
    }

    public static boolean isLengthEqual(String s, int length) {
        return hasLength(s, length);
    }

    /**
     * True for a mainland mobile number (11 digits starting with 1); otherwise says what is
     * wrong in a toast and returns false.
     */
    public static boolean checkPhoneNumber(Context context, String mobile) {
        // The checks run empty, then length, then pattern, so only the first problem is toasted;
        // an 11-character text containing a letter passes the length check and fails the pattern.
        if (StringUtils.isEmpty(mobile)) {
            ToastUtils.show("请输入手机号码", context);
            return false;
        }
        if (!hasLength(mobile, 11)) {
            ToastUtils.show("手机号码长度不是11位", context);
            return false;
        }
        if (!MOBILE.matcher(mobile).matches()) {
            ToastUtils.show("手机号码输入错误", context);
            return false;
        }
        return true;
    }

    /** The background-music switch of the settings screen; on until switched off. */
    public static boolean isBgSoundOn() {
        // Read through PrefsHelper, so a value stored as the text "false" also counts as off.
        return PrefsHelper.getInstance().getBoolean(KEY_BG_SOUND, true);
    }

    public static void setBgSoundOn(boolean on) {
        PrefsHelper.getInstance().putBoolean(KEY_BG_SOUND, on);
    }

    /**
     * True unless this build is the qb_100 channel, whose builds play no voice prompt after the
     * parents' lock question.
     */
    public static boolean isNotQb100Channel(Context context) {
        // Only an exact match counts, so "qb_1000" is still treated as not qb_100.
        return !"qb_100".equals(getChannel(context));
    }

    public static boolean canPlaySound(Context context) {
        return isNotQb100Channel(context);
    }

    public static boolean isSoundEnabled(Context context) {
        return isNotQb100Channel(context);
    }

    /** Sharing goes through WeChat, so it needs the WeChat app installed. */
    public static boolean canShare(Context context) {
        try {
            // The lookup throws NameNotFoundException when the package is absent; any result at
            // all means it is installed.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Sorts the songs by conid, ascending, in place. */
    public static void sortSongsByConid(List<SongEntity> songs) {
        if (songs == null) {
            return;
        }
        // Compares with < and == rather than subtraction, so large or negative conids can't
        // overflow. Collections.sort is stable, so songs with equal conids keep their order.
        Collections.sort(songs, new Comparator<SongEntity>() {
            @Override
            public int compare(SongEntity a, SongEntity b) {
                return a.getConid() < b.getConid() ? -1 : (a.getConid() == b.getConid() ? 0 : 1);
            }
        });
    }

    /** Puts a fetched song list in display order (by conid). */
    public static void prepareSongs(List<SongEntity> songs) {
        sortSongsByConid(songs);
    }
}
