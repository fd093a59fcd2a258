/*
 * Looks up one meta-data entry in the installed package's application info and returns it as text,
 * or null when nothing usable is found.
 */
package com.miberia.max.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取 AndroidManifest 中 application 的 meta-data
 */
public final class MetaDataHelper {

    /**
     * meta-data 的值转为文本，不存在时返回 null
     */
    public static String getMetaDataValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // metaData itself is null when the manifest declares none, and Bundle.get gives null
            // for a missing key; both cases return null.
            Object value = metaData == null ? null : metaData.get(key);
            // Values of any type come back as text, so an integer 123 yields "123" and a boolean
            // true yields "true".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for this app's own package, and a not-found result is treated like a
            // missing key.
            return null;
        }
    }
}
