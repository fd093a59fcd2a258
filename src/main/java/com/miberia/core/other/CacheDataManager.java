/*
 * Measures and clears the app's cache folders: internal storage always, and external storage too
 * when it is mounted. getTotalCacheSize walks both trees, adds up file lengths and passes the byte
 * total to getFormatSize. clearAllCache walks the same roots and deletes the files.
 */
package com.miberia.core.other;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public final class CacheDataManager {

    /**
     * 获取总的缓存数据大小
     */
    public static String getTotalCacheSize(Context ctx) {
        // Unmounted external storage is left out of the total instead of causing an error.
        long cacheSize = getFolderSize(ctx.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(ctx.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * 清除全部缓存数据
     */
    public static void clearAllCache(Context ctx) {
        deleteDir(ctx.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(ctx.getExternalCacheDir());
        }
    }

    /**
     * 递归清除文件
     */
    private static boolean deleteDir(File dir) {
        // Only plain files are removed. A directory's children are visited, but the directory
        // itself stays. Null or directory input returns false.
        if (dir != null) {
            if (dir.isDirectory()) {
                String[] childArray = dir.list();
                if (childArray != null) {
                    for (String child : childArray) {
                        deleteDir(new File(dir, child));
                    }
                }
            } else {
                return dir.delete();
            }
        }
        return false;
    }

    /**
     * 递归获取文件大小
     */
    private static long getFolderSize(File dir) {
        long size = 0;
        try {
            // A null dir throws inside the try and is caught, so a missing folder, such as a null
            // external cache dir, counts as 0.
            File[] childArray = dir.listFiles();
            if (childArray != null) {
                for (File child : childArray) {
                    size += child.isDirectory() ? getFolderSize(child) : child.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 将大小转成自适应显示
     */
    public static String getFormatSize(double size) {
        // Each branch divides by 1024 once more. For example, 1536 bytes gives kiloByte 1.5 and
        // returns "1.50K", while anything under 1024 bytes returns "0K".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Double.toString gives BigDecimal the short decimal form of the value, so HALF_UP
            // rounding to 2 places works on that form rather than on the exact binary fraction.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

}
