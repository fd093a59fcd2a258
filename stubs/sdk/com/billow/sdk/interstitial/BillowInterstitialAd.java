// Stand-in for the Billow ad SDK interstitial: a placeholder ad, no network.
package com.billow.sdk.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.billow.sdk.BillowSdk;
import com.billow.sdk.common.callback.AdError;

public class BillowInterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BillowInterstitialAdListener listener;
    private boolean ready;

    /**
     * Answers on the main looper: ready when the SDK is initialised and the id is set.
     */
    public void loadAd(String placementId, BillowInterstitialAdListener listener) {
        this.listener = listener;
        handler.post(() -> {
            AdError error = BillowSdk.loadError(placementId);
            if (error != null) {
                listener.onAdError(error, placementId);
            } else {
                ready = true;
                listener.onAdLoaded(0.0);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Shows the ready ad: onAdShown, then onAdClosed, on the main looper.
     */
    public void showAd(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        handler.post(listener::onAdShown);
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
