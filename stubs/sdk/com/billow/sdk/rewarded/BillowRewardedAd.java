// Stand-in for the Billow ad SDK rewarded ad: a placeholder ad, no network.
package com.billow.sdk.rewarded;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.billow.sdk.BillowSdk;
import com.billow.sdk.common.callback.AdError;

public class BillowRewardedAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BillowRewardedAdListener listener;
    private boolean ready;

    /**
     * Answers on the main looper: loaded then cached when the SDK is initialised and the id is
     * set, else an error.
     */
    public void loadAd(String placementId, BillowRewardedAdListener listener) {
        this.listener = listener;
        handler.post(() -> {
            AdError error = BillowSdk.loadError(placementId);
            if (error != null) {
                listener.onAdError(error, placementId);
            } else {
                ready = true;
                listener.onAdLoaded(0.0);
                listener.onAdCached();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Shows the ready ad: onAdShown, onAdRewarded, then onAdClosed, on the main looper.
     */
    public void showAd(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        handler.post(listener::onAdShown);
        handler.post(listener::onAdRewarded);
        handler.post(listener::onAdClosed);
    }

    /**
     * Not ready any more; pending callbacks are dropped.
     */
    public void destroy() {
        ready = false;
        handler.removeCallbacksAndMessages(null);
    }
}
