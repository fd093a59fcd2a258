// Stand-in for the Billow ad SDK banner: a plain solid view, no network.
package com.billow.sdk.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.billow.sdk.BillowSdk;
import com.billow.sdk.common.callback.AdError;

public class BillowBannerAd {

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Answers on the main looper with a plain 50 dp view (or an error); onAdShown follows, posted,
     * once that view is attached to a window. A click on the view reports a click, one on its
     * "Close" word closes the banner.
     */
    public void loadAd(Activity activity, String placementId, BillowBannerAdListener listener) {
        handler.post(() -> {
            AdError error = BillowSdk.loadError(placementId);
            if (error != null) {
                listener.onAdError(error, placementId);
                return;
            }
            FrameLayout view = new FrameLayout(activity);
            view.setBackgroundColor(Color.DKGRAY);
            view.setOnClickListener(v -> listener.onAdClicked());
            TextView close = new TextView(activity);
            close.setText("Close");
            close.setTextColor(Color.BLACK);
            close.setBackgroundColor(Color.LTGRAY);
            close.setOnClickListener(v -> listener.onAdClosed());
            view.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
            int height = Math.round(50 * activity.getResources().getDisplayMetrics().density);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    handler.post(listener::onAdShown);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            listener.onAdLoaded(view, 0.0);
        });
    }

    /**
     * Pending answers are dropped.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
