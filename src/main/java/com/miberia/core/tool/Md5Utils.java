package com.miberia.core.tool;

import android.text.TextUtils;

import com.miberia.logger.Logger;

import java.security.MessageDigest;

public final class Md5Utils {
    private static final String TAG = Md5Utils.class.getSimpleName();

    /**
     * 计算字符串的 MD5 摘要（小写十六进制）
     */
    public static String md5(String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }

        char[] mHexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            byte[] bytes = source.getBytes("UTF-8");
            MessageDigest mdTemp = MessageDigest.getInstance("md5");
            mdTemp.update(bytes);

            byte[] buffer = mdTemp.digest();

            char str[] = new char[buffer.length * 2];

            int k = 0;
            for (byte byte0 : buffer) {
                // The mask drops the sign bits that a negative byte carries into the shift, so the
                // byte 0xAB yields 'a' then 'b'.
                str[k++] = mHexDigits[byte0 >>> 4 & 0xf];
                str[k++] = mHexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Throwable e) {
            Logger.e(TAG, e.getMessage());
        }

        // On failure the input comes back unchanged rather than as a digest.
        return source;
    }

}
