/*
 * Reports whether a call comes within 1500 ms of the previous one, keeping the last call time in
 * one static field shared by every caller.
 */
package com.miberia.core.other;

import android.os.SystemClock;

/**
 * 双击判断
 */
public final class DoubleClickHelper {

    private static final long INTERVAL = 1500;
    private static long sLastTime = -1;

    /**
     * 距上次调用不超过 1.5 秒则为双击
     */
    public static boolean isOnDoubleClick() {
        long now = SystemClock.uptimeMillis();
        // -1 marks no earlier call. Calls at 1000 and 2400 ms give true; a third at 4000 gives
        // false because 1600 > 1500. Every call resets the reference time.
        boolean doubleClick = sLastTime >= 0 && now - sLastTime <= INTERVAL;
        sLastTime = now;
        return doubleClick;
    }
}
