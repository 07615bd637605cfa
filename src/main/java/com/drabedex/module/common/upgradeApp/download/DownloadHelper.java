/*
 * Wraps the system DownloadManager: it turns a DownloadTask into an enqueued request, records the
 * returned id through DownloadUtils, and later answers status and file questions for that id. One
 * lazily created instance caches the DownloadManager, taken from the application context so no
 * shorter-lived context is held.
 */
package com.drabedex.module.common.upgradeApp.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

class DownloadHelper {
    private static DownloadHelper instance;
    private DownloadManager downloadManager;

    private DownloadHelper() {
    }

    /**
     * Created on first call; unlike UpgradeDownloader.getInstance this is not synchronized.
     */
    static DownloadHelper getInstance() {
        if (instance == null) {
            instance = new DownloadHelper();
        }
        return instance;
    }

    public DownloadManager getDownloadManager(Context context) {
        if (downloadManager == null) {
            downloadManager = (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        }
        return downloadManager;
    }

    long enqueueDownload(DownloadTask task) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(task.getUrl()));
        // The task default of -1 has every bit set, so no network type is excluded unless the
        // builder set a mask of NetworkFlags values.
        request.setAllowedNetworkTypes(task.getAllowedNetworkTypes());
        request.setAllowedOverRoaming(task.isAllowedOverRoaming());
        if (task.isAllowScanning()) request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(task.isVisibleInDownloads());
        // The file always lands in the app's external Download folder as APK_NAME, the same path
        // DownloadUtils.install rebuilds on API 24 and above.
        request.setDestinationInExternalFilesDir(task.getContext(), Environment.DIRECTORY_DOWNLOADS, DownloadUtils.APK_NAME);
        request.setTitle(task.getTitle());
        request.setDescription(task.getDescription());
        request.setMimeType("application/vnd.android.package-archive");
        long id = getDownloadManager(task.getContext()).enqueue(request);
        // Storing the id lets a later startDownload find this download and decide by its status
        // whether to wait, install or enqueue again.
        DownloadUtils.saveDownloadId(task.getContext(), id);
        return id;
    }

    /**
     * Reads the local URI column of the single row for the id; returns null when the cursor is
     * null or has no row, and the cursor is closed either way.
     */
    private String getLocalUri(Context context, long id) {
        DownloadManager.Query queryObj = new DownloadManager.Query().setFilterById(id);
        Cursor cursor = getDownloadManager(context).query(queryObj);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    public Uri getDownloadedUri(Context context, long id) {
        return getDownloadManager(context).getUriForDownloadedFile(id);
    }

    /**
     * Returns one of the DownloadManager STATUS_ values, or -1 when no row exists for the id,
     * which UpgradeDownloader matches as its NO_ID case.
     */
    public int getStatus(Context context, long id) {
        DownloadManager.Query queryObj = new DownloadManager.Query().setFilterById(id);
        Cursor cursor = getDownloadManager(context).query(queryObj);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                }
            } finally {
                cursor.close();
            }
        }
        return -1;
    }


}
