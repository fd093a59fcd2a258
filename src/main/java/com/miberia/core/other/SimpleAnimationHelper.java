/*
 * Hides a view after a delay by posting to its message queue; no animation plays, the view simply
 * becomes GONE.
 */
package com.miberia.core.other;

import android.view.View;

/**
 * 简单的视图动画
 */
public final class SimpleAnimationHelper {

    /**
     * 经过 millis 毫秒后隐藏视图
     */
    public static void disappearAnimation(View view, long millis) {
        view.postDelayed(() -> view.setVisibility(View.GONE), millis);
    }
}
