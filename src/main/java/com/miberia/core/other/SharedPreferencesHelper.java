/*
 * Wraps one private preferences file for boolean reads and writes, and for storing values that
 * arrive as an Object array whose shape picks the stored type. Every write ends in apply(), which
 * updates memory at once and writes to disk in the background.
 */
package com.miberia.core.other;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 键值存储，共用一个 SharedPreferences 文件
 */
public final class SharedPreferencesHelper {

    private static final String NAME = "app_preferences";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * 保存 Unity 传来的值：单个值按其类型保存，多个值以逗号连接成文本
     */
    public static void apply(Context context, String key, Object[] value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Only a one-element array counts as a single value; null and arrays of zero or two or
        // more elements leave v null and fall to the later branches.
        Object v = value != null && value.length == 1 ? value[0] : null;
        if (v instanceof Integer) {
            editor.putInt(key, (Integer) v);
        } else if (v instanceof Long) {
            editor.putLong(key, (Long) v);
        } else if (v instanceof Float) {
            editor.putFloat(key, (Float) v);
        } else if (v instanceof Boolean) {
            editor.putBoolean(key, (Boolean) v);
        } else if (v != null) {
            editor.putString(key, String.valueOf(v));
        } else if (value == null) {
            editor.remove(key);
        } else {
            // Reached for zero or several elements and for a one-element array holding null, which
            // is stored as the text "null"; {1, "a", true} becomes "1,a,true".
            String[] texts = new String[value.length];
            for (int i = 0; i < value.length; i++) {
                texts[i] = String.valueOf(value[i]);
            }
            editor.putString(key, TextUtils.join(",", texts));
        }
        // One apply for every branch, so a call changes the key exactly once.
        editor.apply();
    }
}
