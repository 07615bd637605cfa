/*
 * Runs the single app-upgrade download. startDownload checks the system download service, looks up
 * the id saved from an earlier run and, by its status, waits, installs the finished APK or
 * enqueues a new download. Enqueuing reports a hit to the upgrade server and stores the new id and
 * context in the singleton. If a listener is set, it also starts a 500 ms polling loop on a
 * Handler that reports percent progress. The listener, id and context live on the one shared
 * instance, so a second download replaces the ones the poller reads.
 */
package com.drabedex.module.common.upgradeApp.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.drabedex.module.common.upgradeApp.HttpHelper;

public class UpgradeDownloader {

    private static UpgradeDownloader instance;
    private static final int NO_ID = -1;
    /**
     * Set only by enqueueDownload; the poller queries this id.
     */
    long downloadId = 0;
    int progress = 0;
    Context context;
    ProgressListener listener;

    /**
     * Bound to the looper of the thread that first builds the singleton, and the poller runs
     * there.
     */
    Handler handler = new Handler();

    Runnable r = new Runnable() {
        @Override
        public void run() {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor c = dm.query(query);
            // When the cursor is null or has no row, the runnable is not reposted, which ends
            // polling.
            if (c != null && c.moveToFirst()) {
                int statusColumn = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                int progressColumn = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                int totalBytes = c.getInt(statusColumn);
                int currentBytes = c.getInt(progressColumn);
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));

                // 计算完成的百分比(0.0~1.0); a total not known yet (-1) counts as nothing done
                float completeRate = totalBytes > 0 ? (float) currentBytes / totalBytes : 0;
                c.close();//关闭资源
                // A successful status forces 100 even if the byte ratio rounds lower; otherwise
                // 512 of 2048 bytes gives 0.25 and then 25.
                progress = status == DownloadManager.STATUS_SUCCESSFUL ? 100 : Math.round(completeRate * 100);
                if (listener != null) {
                    listener.onProgress(progress);
                }
                // a failed download is not polled again
                if (progress == 100 || status == DownloadManager.STATUS_FAILED) {
                    handler.removeCallbacks(r);//停止监听
                } else {
                    handler.postDelayed(r, 500);
                }
            }
        }
    };

    public interface ProgressListener {
        /**
         * Receives whole percentages from 0 to 100.
         */
        void onProgress(long progress);
    }

    private UpgradeDownloader() {
    }

    public static synchronized UpgradeDownloader getInstance() {
        if (instance == null) {
            instance = new UpgradeDownloader();
        }
        return instance;
    }

    public UpgradeDownloader setListener(ProgressListener listener) {
        this.listener = listener;
        return this;
    }
    public UpgradeDownloader setSilent(boolean silent) {
        return this;
    }

    public void startDownload(DownloadTask task) {
        if (!DownloadUtils.isDownloadManagerEnabled(task.getContext())) {
            Toast.makeText(task.getContext(), "下载服务不可用,请您启用", Toast.LENGTH_SHORT).show();
            DownloadUtils.openDownloadSettings(task.getContext());
            return;
        }

        // This local shadows the field; the field changes only when a new download is enqueued.
        long downloadId = DownloadUtils.getSavedDownloadId(task.getContext());
        if (downloadId != NO_ID) {
            DownloadHelper manager = DownloadHelper.getInstance();
            int status = manager.getStatus(task.getContext(), downloadId);
            // A status outside the listed cases matches nothing and starts no download.
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    // nothing to do / ignore
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    // start install if the download is completed
                    Uri downloadedUri = manager.getDownloadedUri(task.getContext(), downloadId);
                    // With no file URI the case falls through to FAILED, and a fresh download
                    // replaces the stale one.
                    if (downloadedUri != null) {
                        DownloadUtils.install(task.getContext(), downloadedUri);
                        break;
                    }
                    // otherwise, start a new download
                case DownloadManager.STATUS_FAILED:
                    // start a new download if the download is failed
                    enqueueDownload(task);
                    break;
                // getStatus returns -1 when the saved id no longer has a row, so a new download
                // starts.
                case NO_ID:
                    // initial state
                    enqueueDownload(task);
                    break;
            }
        } else {
            // no download task before
            enqueueDownload(task);
        }
    }

    private void enqueueDownload(DownloadTask task) {
        sendUpdateHit(task.getContext(), task.getAppId());
        downloadId = DownloadHelper.getInstance().enqueueDownload(task);
        context =task.getContext();
        // Polling starts only if a listener was set before this call; setting one later does not
        // start it.
        if (listener != null) {
            handler.postDelayed(r, 500);
        }
    }

    // Reports a download hit; failed reports are counted and resent after the next successful one.
    private static void sendUpdateHit(final Context context, final String appId) {
        new HttpHelper().request("http://api.upgrade-service.example/api/update_hits/" + appId, new HttpHelper.Callback() {
            @Override
            public void onFailure(String content) {
                // Each failed report adds one to a per-app counter stored under the appId key.
                int hit = DownloadSp.getInstance(context).getInt(appId, 0);
                int i = hit + 1;
                DownloadSp.getInstance(context).putInt2(appId, i);
            }

            @Override
            public void onSuccess(String content) {
                // Empty responses leave the counter unchanged. With two stored failures, a success
                // lowers the counter to 1 and resends; that success lowers it to 0 and resends,
                // and the next success finds 0 and stops.
                if (content.length() > 0) {
                    int hit = DownloadSp.getInstance(context).getInt(appId, 0);
                    if (hit == 0) {
                        DownloadSp.getInstance(context).putInt2(appId, 0);
                    } else {
                        int i = hit - 1;
                        DownloadSp.getInstance(context).putInt2(appId, i);
                        sendUpdateHit(context, appId);
                    }
                }
            }
        });
    }

}
