/*
 * Starts the upgrade download through the shared UpgradeDownloader and checks whether a package is
 * on the device. Both start methods build the same DownloadTask, with an empty title, a fixed
 * notification description and media scanning allowed. They differ only in whether a progress
 * listener is set on the downloader first.
 */
package com.drabedex.module.common.upgradeApp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.drabedex.module.common.upgradeApp.download.DownloadTask;
import com.drabedex.module.common.upgradeApp.download.UpgradeDownloader;

public class UpgradeHelper {

    public static void startUpgrade(Context context, String appName, String request_id, String android_seo){
        DownloadTask task = new DownloadTask.Builder(context)
                .setAppId(appName)
                .setTitle("")
                .setDescription("下载完后请点击打开")
                .setUrl(request_id)
                .setAllowScanning(true)
                .build();
        // The listener is not touched here, so one set earlier on the singleton through the other
        // start method stays in place and keeps receiving progress.
        UpgradeDownloader.getInstance().setSilent(true).startDownload(task);
    }

    public static void startUpgradeWithListener(Context context, String appName, String request_id, String android_seo, UpgradeDownloader.ProgressListener progressListener){
        DownloadTask task = new DownloadTask.Builder(context)
                .setAppId(appName)
                .setTitle("")
                .setDescription("下载完后请点击打开")
                .setUrl(request_id)
                .setAllowScanning(true)
                .build();
        UpgradeDownloader.getInstance().setSilent(true).setListener(progressListener).startDownload(task);
    }
    public static boolean isInstalled(Context context,String packageName){

        return isPackageInstalled(context, packageName);


    }
    /**
     * 判断应用是否安装
     * @param Context
     * @param packageName
     * @return
     */
    public static boolean isPackageInstalled(Context Context,String packageName) {
        // Null or empty names return false without asking the package manager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        ApplicationInfo info;
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages removed while keeping their data; an
            // unknown name throws, and that is turned into false.
            info = Context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
        }
        return info != null;
    }

}
