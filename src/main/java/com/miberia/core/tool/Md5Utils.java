/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 32-character lowercase hex digest, or ""
 * for null or empty input.
 */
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

        char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            byte[] bytes = source.getBytes("UTF-8");
            MessageDigest messageDigest = MessageDigest.getInstance("md5");
            messageDigest.update(bytes);

            byte[] digest = messageDigest.digest();

            char[] hex = new char[digest.length * 2];

            int k = 0;
            for (byte b : digest) {
                // The byte widens to a sign-extended int, so the 0xf mask keeps only the high
                // nibble. For example, 0xAB gives 'a' here and 'b' on the next line.
                hex[k++] = hexDigits[b >>> 4 & 0xf];
                hex[k++] = hexDigits[b & 0xf];
            }
            return new String(hex);
        } catch (Throwable e) {
            Logger.e(TAG, e.getMessage());
        }

        // On failure, the input comes back unhashed.
        return source;
    }

}
