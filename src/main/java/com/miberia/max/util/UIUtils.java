/*
 * Converts dp to pixels with the screen density, rounding to nearest: 3 dp at density 1.5 gives
 * 4.5 + 0.5 = 5.0, so 5 px.
 */
package com.miberia.max.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public final class UIUtils {

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
