/*
 * Static string checks: null, empty and the literal text "null" count as not available, and only
 * the exact lowercase "true" or "false" count as boolean text.
 */
package com.miberia.max.util;

import android.text.TextUtils;

public class StringUtils {

    public static boolean isAvailable(String string) {
        return !isNotAvailable(string);
    }

    public static boolean isNotAvailable(String string) {
        return TextUtils.isEmpty(string) || string.equals("null");
    }

    // 如果字符串是 "true"，或者 "false"，那么为 boolean 字符串
    public static boolean isBoolString(String string) {
        return !TextUtils.isEmpty(string) && (string.equals("true") || string.equals("false"));
    }
}
