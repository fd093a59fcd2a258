// Stand-in for the hjq Toaster library's ToastBlackStyle: a dark toast style.
package com.hjq.toast.style;

import android.content.Context;

public class ToastBlackStyle {

    private final Context mContext;

    public ToastBlackStyle(Context context) {
        mContext = context;
    }

    /**
     * Corner radius in pixels: 8 dp.
     */
    public int getCornerRadius() {
        return (int) (8 * mContext.getResources().getDisplayMetrics().density);
    }

    public int getBackgroundColor() {
        return 0xB3000000;
    }
}
