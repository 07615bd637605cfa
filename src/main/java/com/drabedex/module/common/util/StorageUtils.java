/*
 * Collects storage paths, sizes and file operations for choosing a download location.
 * getDownloadDirs lists candidate download folders, getDownPathEntities keeps those with more than
 * 100 MB free, labels them and orders them by free space using StatFs figures, and formatSize
 * turns byte counts into short B/K/M/G strings. The remaining helpers resolve the cache directory,
 * create files or folders along with missing parents, and delete files or whole directory trees.
 */
package com.drabedex.module.common.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.drabedex.module.common.bean.SettingDownPathEntity;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StorageUtils {

    public static String getCachePath(Context context) {
        return isExternalStorageMounted()
                ? context.getExternalCacheDir().getPath()//sdcard/Android/data/com.xxx/cache
                : context.getCacheDir().getPath();//data/data/com.xxx/cache
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String createFileWithParents(File file) {
        try {
            if (file.getParentFile().exists()) {
                file.createNewFile();
                return file.getAbsolutePath();
            } else {
                // Missing parent folders are built first because createNewFile fails when its
                // parent directory is absent.
                createDirWithParents(file.getParentFile().getAbsolutePath());
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String createDirWithParents(String folder) {
        try {
            File file = new File(folder);
            if (file.getParentFile().exists()) {
                file.mkdir();
                return file.getAbsolutePath();
            } else {
                // Recurses up the path to the nearest existing ancestor, then makes each folder on
                // the way back down; with only /a existing, /a/b/c first creates /a/b and then
                // /a/b/c.
                createDirWithParents(file.getParentFile().getAbsolutePath());
                file.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return folder;
    }

    /**
     * 外存储卡已挂载时返回其路径，否则返回空字符串
     */
    public static final String getExternalStoragePath() {
        File file = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = Environment.getExternalStorageDirectory();
        }
        return file == null ? "" : file.toString();
    }

    /**
     * 获取外部下载文件夹
     */
    public static List<String> getDownloadDirs(final Context context) {
        List<String> downPaths = new ArrayList<>();
        // When external storage is not mounted the root is an empty string, so this path becomes
        // /qinbao/mp4.
        final String offlineDownloadPath = getExternalStoragePath() + "/qinbao/mp4";
        File tempFile = new File(offlineDownloadPath);
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }
        try {
            File[] files = ContextCompat.getExternalFilesDirs(context, "qinbao/mp4");
            if (files == null) {
                downPaths.add(offlineDownloadPath);
            } else {
                // With zero or one app-specific directory only the fallback folder is offered;
                // with several, each path containing "emulated" is replaced by the fallback folder
                // and every other volume is listed by its own path.
                if (files.length > 1) {
                    if (files != null) {
                        for (File fireThird : files) {
                            Log.e("=====file=", "===" + fireThird.getPath());
                            if (fireThird.getPath().contains("emulated")) {
                                downPaths.add(offlineDownloadPath);
                            } else {
                                downPaths.add(fireThird.getPath());
                            }
                        }
                    }
                } else {
                    downPaths.add(offlineDownloadPath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure discards partial results, leaving only the fallback folder.
            downPaths.clear();
            downPaths.add(offlineDownloadPath);
        }
        return downPaths;
    }

    /**
     * 格式化总大小 - 指定目录
     *
     * @param dir 指定的目录
     * @return 文件大小
     */
    public static String formatTotalSize(String dir) {
        return formatSize(getTotalBytes(dir), false);
    }

    public static long getTotalBytes(String dirPath) {
        long totalBytes = 0;
        try {
            StatFs fs = new StatFs(dirPath);
            long blockSizeBytes = fs.getBlockSize();

            long blockSizeTotals = fs.getBlockCount();

            long availableTotals = fs.getAvailableBlocks();

            long bug = fs.getAvailableBlocks();

            // Capacity is block count times block size, e.g. 1,000,000 blocks of 4096 bytes give
            // 4,096,000,000 bytes; a StatFs failure leaves 0.
            totalBytes = blockSizeTotals * blockSizeBytes;
        } catch (Exception e) {
        }
        return totalBytes;
    }

    /**
     * 可用大小 - 指定目录
     *
     * @param dirPath 指定的目录
     * @return 可用空间大小  /1024 /1024 为M
     */
    public static long getAvailableBytes(String dirPath) {
        long availableBytes = 0;
        try {
            StatFs fs = new StatFs(dirPath);
            long blockSizeBytes = fs.getBlockSize();

            long blockSizeTotals = fs.getBlockCount();

            long blockSizeAvailable = fs.getAvailableBlocks();

            long availableTotals = fs.getAvailableBlocks();

            // Only blocks available to the app are counted, times block size; an unreadable path
            // gives 0.
            availableBytes = blockSizeAvailable * blockSizeBytes;
        } catch (Exception e) {
        }
        return availableBytes;
    }

    public static String formatAvailableSize(String dir) {
        return formatSize(getAvailableBytes(dir), false);
    }

    private static DecimalFormat integerFormat = new DecimalFormat("#0");
    private static DecimalFormat decimalFormat = new DecimalFormat("#0.#");

    /**
     * Picks the largest unit the size stays under, e.g. 1536 gives 1.5K and 5,242,880 gives 5M
     * because the # pattern drops a zero decimal; with undecimal true the integer format rounds,
     * so 1536 gives 2K. Zero and negative sizes fail the first test and print in K, so 0 gives 0K.
     */
    public static String formatSize(long size, boolean undecimal) {
        return size < 1024 && size > 0
                ? (undecimal ? integerFormat : decimalFormat).format((double) size) + "B"
                : size < 1024 * 1024
                ? (undecimal ? integerFormat : decimalFormat).format((double) size / 1024) + "K"
                : size < 1024 * 1024 * 1024
                ? (undecimal ? integerFormat : decimalFormat).format((double) size / (1024 * 1024)) + "M"
                : (undecimal ? integerFormat : decimalFormat).format((double) size / (1024 * 1024 * 1024)) + "G";
    }


    /**
     * 可用大小 - 全部目录
     */

    public static List<SettingDownPathEntity> getDownPathEntities(Context context) {
        List<SettingDownPathEntity> entities = new ArrayList<>();
        List<String> strings = getDownloadDirs(context);

        for (int i = 0; i < strings.size(); i++) {
            String downDir = strings.get(i);
            // Free bytes become megabytes, so a folder needs more than 100 MB free, e.g.
            // 104,857,601 bytes, to become an entry.
            double allSize = getAvailableBytes(downDir) / 1024.0 / 1024;
            if (allSize > 100) {
                SettingDownPathEntity entity = new SettingDownPathEntity();
                // The label depends only on substrings of the path; any other path is labelled as
                // device storage.
                if (downDir.contains("sdcard") || strings.get(i).contains("extSdCard") || strings.get(i).contains("SdCard")) {
                    entity.setTitle("SD卡存储");
                } else {
                    entity.setTitle("本机存储");
                }
                // totallong holds free bytes, not capacity, and is the value sortByTotalSize
                // orders by; total and surplus hold formatted capacity and free space.
                entity.setTotallong(getAvailableBytes(downDir));
                entity.setTotal(formatTotalSize(downDir));
                entity.setSurplus(formatAvailableSize(downDir));
                entity.setPath(downDir);
                entities.add(entity);
            } else {
                Logger.d(downDir + "====存储总大小==小于100M=");
            }
        }

        if (entities.size() > 0) {
            // States are set only with two or more entries and only on the first two after
            // sorting; a stored settingDownPath of 0 gives the entry with most free space state 0,
            // any other value gives it state 1.
            if (entities.size() > 1) {
                sortByTotalSize(entities);
                if (PrefsHelper.getInstance().getInt("settingDownPath", 0) == 0) {
                    entities.get(0).setState(0);
                    entities.get(1).setState(1);
                } else {
                    entities.get(0).setState(1);
                    entities.get(1).setState(0);
                }
            }
        } else {
            Logger.d("====存储总大小==小于100M=");
        }
        return entities;
    }

    /**
     * 对总大小进行排序
     */
    public static void sortByTotalSize(List<SettingDownPathEntity> urlLists) {
        try {
            // The raw Comparator casts each element, so the list must hold only
            // SettingDownPathEntity; any exception while sorting is printed and swallowed.
            Collections.sort(urlLists, new Comparator() {

                @Override
                public int compare(Object object1, Object object2) {// 实现接口中的方法
                    return compareEntities((SettingDownPathEntity) object1,
                            (SettingDownPathEntity) object2); // 比较
                }

                public int compareEntities(SettingDownPathEntity entity, SettingDownPathEntity entity2) {
                    long objk;
                    long objkm;
                    objk = entity.getTotallong();
                    objkm = entity2.getTotallong();
                    // The larger value returns -1, so entries sort in descending order, e.g. 8 GB
                    // before 2 GB; equal values keep their order because Collections.sort is
                    // stable.
                    if (objk < objkm) { // 按总大小降序
                        return 1;
                    } else if (objk == objkm) {
                        return 0;
                    } else if (objk > objkm) {
                        return -1;
                    }
                    return 0;
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 删除单个文件
     *
     * @param filePath 被删除文件的文件名
     * @return 文件删除成功返回true，否则返回false
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // Only regular files are deleted; a directory or missing path returns false.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 删除目录（文件夹）以及目录下的文件
     *
     * @param filePath 被删除目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    public static boolean deleteDirectory(String filePath) {
        //如果filePath不以文件分隔符结尾，自动添加文件分隔符
        if (!filePath.endsWith(File.separator)) {
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        //删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // Children are deleted depth-first, and the first failure stops the loop, so entries
        // removed before it stay deleted while the rest remain.
        for (int i = 0; i < files.length; i++) {
            //删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) break;
            } //删除子目录
            else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }
        if (!flag) return false;
        //删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 删除文件或目录（文件夹）以及目录下的文件
     *
     * @param path 要删除的目录或文件
     * @return 删除成功返回true，否则返回false。如果path不存在，一样返回false
     */
    public static boolean deletePath(String path) {
        File file = new File(path);
        if (!file.exists()) return false;
        if (file.isFile()) {
            return deleteFile(path);
        } else {
            return deleteDirectory(path);
        }
    }

}
