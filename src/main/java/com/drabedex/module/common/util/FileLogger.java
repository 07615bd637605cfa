/*
 * Appends timestamped lines to a Log.txt file in app-specific storage and echoes messages to
 * logcat. initLogFile must run first: it resolves the directory, creates the file and sets the
 * shared static logFile, and until then writeLog does nothing.
 */
package com.drabedex.module.common.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 本地日志
 */
public class FileLogger {
    private static final String TAG = "----tag--";
    private static File logFile;

    public static void initLogFile(Context context) {
        try {
            String logFilePath = getLogDir(context) + "/Log.txt";
            logFile = new File(logFilePath);
            // createNewFile runs only when the file is absent, so earlier log contents are kept.
            if (!logFile.exists())
                logFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeLog(String content) {
        if (logFile != null && content != null && content.length() > 0) {
            logMessage(logFile.getAbsolutePath());
            StringBuffer sb = new StringBuffer();
            // Each entry is the current time, a full-width colon, the content and a CRLF line
            // ending.
            sb.append(TimeUtils.getCurrentTime()).append("：" + content).append("\r\n");
            try {
                RandomAccessFile randomFile = new RandomAccessFile(logFile, "rw");
                long fileLength = logFile.length();
                // Seeking to the current length makes every write an append at the end of the
                // file.
                randomFile.seek(fileLength);
                randomFile.write(sb.toString().getBytes("UTF-8"));
                randomFile.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static String getLogDir(Context context) {
        String dirPath;
        // External app files are used when storage is mounted or is not removable; otherwise the
        // internal files directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            dirPath = context.getExternalFilesDir(null).getPath();
        } else {
            dirPath = context.getFilesDir().getPath();
        }
        return dirPath;
    }

    public static void logMessage(Object object) {
        Log.e(TAG, "----" + object);
    }
}
