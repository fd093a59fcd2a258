/*
 * Thin wrapper over android.util.Log; String.valueOf turns a null message into the text "null", so
 * Log never receives null.
 */
package com.miberia.logger;

import android.util.Log;

/**
 * 日志输出，写入 Android 日志
 */
public final class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
