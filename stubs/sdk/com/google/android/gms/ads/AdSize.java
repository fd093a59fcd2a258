// Stand-in for the AdMob ad size (in dp).
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidthInPixels(Context context) {
        return Math.round(width * context.getResources().getDisplayMetrics().density);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The given width, with a height of 15% of it kept between 50 and 90 dp.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        // This stub takes 15% of the width, so 360 dp gives 54 dp, while AdMob bounds the height
        // by 15% of the device height.
        return new AdSize(widthDp, Math.max(50, Math.min(90, widthDp * 15 / 100)));
    }
}
