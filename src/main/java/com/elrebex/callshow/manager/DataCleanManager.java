/*
 * Measures and deletes the app's cache and storage files, but spares folders registered by name.
 * The register is a static synchronized set shared by every caller. Cleaning skips any directory
 * whose name is in the set, at any depth, and keeps every parent that still holds one. Sizes are
 * summed recursively and printed with two decimals in the first unit where the value drops below
 * 1024.
 */
package com.elrebex.callshow.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elrebex.callshow.util.PathUtil;

import java.io.File;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 缓存的大小计算和清理。
 * 不删除的文件夹按目录名登记（素材目录名为素材id），清理时跳过这些目录，设为来电秀的素材因此保留。
 */
public class DataCleanManager {
    private static final String TAG = "DataCleanManager";

    // 不删除的文件夹名，"-1"表示没有素材，不登记
    private static final Set<String> mNotDelFolders = Collections.synchronizedSet(new HashSet<String>());

    /**
     * 添加不删除的文件夹
     * @param path 文件夹名（素材id）
     */
    public static void addPathToNotDelFolders(String path) {
        if (TextUtils.isEmpty(path) || "-1".equals(path)) {
            return;
        }
        // Because it is a set, adding the same id twice keeps one entry, and a single remove
        // undoes it.
        mNotDelFolders.add(path);
    }

    /**
     * 移除不删除的文件夹，不在列表中时什么也不做
     * @param path 文件夹名（素材id）
     */
    public static void removePathFromNotDelFolders(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        mNotDelFolders.remove(path);
    }

    /**
     * 清除本应用的缓存：内部缓存、外部缓存和存储目录中的内容，不删除的文件夹保留
     * @param context
     */
    public static void cleanApplicationData(Context context) {
        if (context == null) {
            return;
        }
        // getExternalCacheDir can return null when shared storage is unavailable, and the null
        // check below covers that.
        File[] roots = {context.getCacheDir(), context.getExternalCacheDir(), new File(PathUtil.getAvailableStoragePath())};
        for (File root : roots) {
            // 只删除目录中的内容，目录本身保留
            File[] files = root != null ? root.listFiles() : null;
            if (files != null) {
                for (File file : files) {
                    deleteFilesByDirectory(file);
                }
            }
        }
    }

    /**
     * 删除目录，不删除的文件夹和其中的内容保留
     * @param directoryPath
     */
    public static void deleteFilesByDirectory(String directoryPath) {
        if (TextUtils.isEmpty(directoryPath)) {
            return;
        }
        deleteFilesByDirectory(new File(directoryPath));
    }

    /**
     * @return 目录中是否还有保留的内容
     */
    private static boolean deleteFilesByDirectory(File directory) {
        if (directory == null || !directory.exists()) {
            return false;
        }
        // A registered name spares the whole directory. Otherwise children are handled first, and
        // if any child was kept, this directory returns true and is not deleted. Example: with
        // "123" registered, cache/123/a.mp4 survives, cache/tmp/b.png and tmp are deleted, and
        // cache reports true.
        if (directory.isDirectory()) {
            if (mNotDelFolders.contains(directory.getName())) {
                return true;
            }
            boolean keep = false;
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    keep |= deleteFilesByDirectory(file);
                }
            }
            if (keep) {
                return true;
            }
        }
        // Plain files and emptied directories reach this point. A failed delete is only logged and
        // still counts as not kept.
        if (!directory.delete()) {
            Log.w(TAG, "delete failed: " + directory.getAbsolutePath());
        }
        return false;
    }

    /**
     * 获取目录大小，格式化为 B/KB/MB/GB
     * @param file
     * @return
     */
    public static String getCacheSize(File file) {
        return getFormatSize(getFolderSize(file));
    }

    /**
     * Sums file lengths recursively. A missing file, or a directory whose listing fails, adds 0.
     */
    private static long getFolderSize(File file) {
        long size = 0;
        if (file == null || !file.exists()) {
            return size;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Divides by 1024 at each step and stops at the first unit below 1. Example: 1536 bytes gives
     * 1.5 KB, printed as 1.50KB with HALF_UP rounding. Byte counts under 1024 are printed as a
     * whole number.
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return (long) size + "B";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }

        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
