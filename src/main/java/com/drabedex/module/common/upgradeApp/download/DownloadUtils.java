/*
 * Static helpers around the upgrade APK: launching the installer, comparing an APK file's version
 * with the running app, checking and opening the system downloads provider, and persisting the
 * current download id in DownloadSp under one key.
 */
package com.drabedex.module.common.upgradeApp.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;

public class DownloadUtils {
    /**
     * Preference key shared by saveDownloadId and getSavedDownloadId.
     */
    private static final String KEY_DOWNLOAD_ID = "downloadId";
    /** The APK's name in the app's external Download folder, where DownloadHelper saves it. */
    static final String APK_NAME = "upgrade.apk";

    public static void install(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // From API 24 a file URI cannot be handed to another app. The passed uri is therefore
        // replaced with a FileProvider content URI for the APK file, and read access is granted.
        // The authority, package name plus .fileprovider, must match a provider declared in the
        // manifest.
        if (Build.VERSION.SDK_INT >= 24) {
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), APK_NAME);
            intent.setDataAndType(FileProvider.getUriForFile(context,context.getPackageName() + ".fileprovider", file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        }else {
            context.startActivity(intent);
        }

    }

    /**
     * True only when the archive parses, has this app's package name and a higher versionCode, for
     * example 12 against an installed 11. Equal or lower codes, other packages or an unreadable
     * file give false.
     */
    public static boolean isUpgradeAvailable(Context context, String filePath) {
        PackageInfo apkInfo = getArchiveInfo(context, filePath);
        if (null == apkInfo) {
            return false;
        }
        String packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (apkInfo.packageName.equals(packageName) && apkInfo.versionCode > packageInfo.versionCode) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static PackageInfo getArchiveInfo(Context context, String filePath) {
        PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
        if (pi != null) {
            return pi;
        }
        return null;
    }

    public static boolean isIntentResolvable(Context context, Intent intent) {
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    public static boolean isDownloadManagerEnabled(Context context) {
        try {
            // Looks up the enabled state of the system downloads provider package. DEFAULT and
            // ENABLED count as usable and the three disabled states do not; an exception, such as
            // the package not existing, also gives false.
            int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void openDownloadSettings(Context context) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + "com.android.providers.downloads"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Skipped when no activity handles the details screen, so no ActivityNotFoundException is
        // thrown.
        if (DownloadUtils.isIntentResolvable(context, intent)) {
            context.startActivity(intent);
        }
    }

    public static long getSavedDownloadId(Context context) {
        // Returns -1 when nothing was saved, matching UpgradeDownloader's NO_ID.
        return DownloadSp.getInstance(context).getLong(KEY_DOWNLOAD_ID, -1L);
    }

    public static void saveDownloadId(Context context, long downloadId) {
        DownloadSp.getInstance(context).putLong2(KEY_DOWNLOAD_ID, downloadId);
    }
}
