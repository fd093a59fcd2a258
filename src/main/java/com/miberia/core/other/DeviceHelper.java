/*
 * Reads two device facts from the platform: the type of the active network through
 * ConnectivityManager, and whether the screen's size class is large or larger.
 */
package com.miberia.core.other;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 设备信息
 */
public final class DeviceHelper {

    /**
     * 当前网络类型（ConnectivityManager.TYPE_*），无网络为 -1
     */
    public static int getConnectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both fall through to -1, giving
        // callers one value for offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }

    /**
     * 是否平板（屏幕尺寸不小于 LARGE）
     */
    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits of screenLayout; the platform orders SMALL, NORMAL,
        // LARGE and XLARGE as 1 to 4, so the test accepts both large and extra large screens.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
