/*
 * Keeps one process-wide helper that holds the application context, so it can outlive the screen
 * that created it. download builds a target path from the URL, starts a FileDownloader task tagged
 * with the current type, and reports completion or error by log and toast. The type is shared
 * state on the singleton. Set it before each download, because the tag is read when the task is
 * created.
 */
package com.drabedex.module.main.download;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

/**
 * Downloads a file (the companion apps' APKs) with FileDownloader into the app's download folder.
 * The type names the screen that asks (1: the home screen) and goes with each download as its tag.
 */
public class DownloadHelper {

    private static DownloadHelper instance;
    private final Context context;
    private int type;

    private DownloadHelper(Context context) {
        // The application context is kept rather than an Activity, so the singleton does not hold
        // on to a finished screen.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized DownloadHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadHelper(context);
        }
        return instance;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** Starts the download of url; returns FileDownloader's task id. */
    public int download(String url) {
        // FileDownloader is set up with the context before each task is created.
        FileDownloader.setup(context);
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when external storage is unavailable; the app's
        // internal files folder is used instead.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // The file name is the URL's last path segment: a URL ending in /apps/reader.apk saves as
        // reader.apk inside dir.
        final String path = new File(dir, Uri.parse(url).getLastPathSegment()).getPath();
        // start() returns the task id; type is read now, so a later setType doesn't change this
        // task's tag.
        return FileDownloader.getImpl().create(url).setPath(path).setTag(type)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        Log.e("DownloadHelper", "completed " + task.getTargetFilePath());
                        Toast.makeText(context, "下载完成: " + task.getTargetFilePath(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        Log.e("DownloadHelper", "error " + task.getUrl(), e);
                        Toast.makeText(context, "下载错误", Toast.LENGTH_SHORT).show();
                    }
                }).start();
    }
}
