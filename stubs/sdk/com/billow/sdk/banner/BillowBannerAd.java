// Stand-in for the Billow ad SDK banner: a plain solid view, no network.
package com.billow.sdk.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.billow.sdk.BillowSdk;
import com.billow.sdk.common.callback.AdError;

public class BillowBannerAd {

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Answers on the main looper with a plain 50 dp view (or an error); onAdShown follows, posted,
     * once that view is attached to a window.
     */
    public void loadAd(Activity activity, String placementId, BillowBannerAdListener listener) {
        handler.post(() -> {
            AdError error = BillowSdk.loadError(placementId);
            if (error != null) {
                listener.onAdError(error, placementId);
                return;
            }
            View view = new View(activity);
            view.setBackgroundColor(Color.DKGRAY);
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
}
