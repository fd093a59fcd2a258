// Stand-in for AppLovin MAX: shared load and show of the full-screen placeholder ads.
package com.applovin.mediation.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;

abstract class MaxFullscreenAd {

    final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final Context context;
    MaxAdListener listener;
    private MaxAd readyAd;

    MaxFullscreenAd(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    /**
     * The error a load gets, or null when the SDK of the context's application is initialised
     * and the unit id is set.
     */
    static MaxError loadError(Context context, String adUnitId) {
        if (!AppLovinSdk.getInstance(context).isInitialized()) {
            return new MaxError(1, "sdk not initialised");
        }
        if (TextUtils.isEmpty(adUnitId)) {
            return new MaxError(2, "ad unit id is empty");
        }
        return null;
    }

    /**
     * Answers on the main looper with onAdLoaded or onAdLoadFailed.
     */
    public void loadAd() {
        handler.post(() -> {
            MaxError error = loadError(context, adUnitId);
            if (error != null) {
                listener.onAdLoadFailed(adUnitId, error);
            } else {
                // Every load that passes loadError succeeds, so there is no no-fill failure as the
                // SDK can give.
                readyAd = newAd();
                listener.onAdLoaded(readyAd);
            }
        });
    }

    public boolean isReady() {
        return readyAd != null;
    }

    /**
     * On the main looper: displayed, what {@link #onShown} adds, then hidden; when not ready,
     * onAdDisplayFailed.
     */
    public void showAd() {
        MaxAd ad = readyAd;
        readyAd = null;
        if (ad == null) {
            handler.post(() -> listener.onAdDisplayFailed(newAd(), new MaxError(3, "ad not ready")));
            return;
        }
        handler.post(() -> listener.onAdDisplayed(ad));
        onShown(ad);
        // onAdHidden is posted right after display with only onShown's callbacks in between,
        // whereas the SDK waits for the user to close the ad.
        handler.post(() -> listener.onAdHidden(ad));
    }

    /**
     * Posts the callbacks between displayed and hidden; none for a plain ad.
     */
    void onShown(MaxAd ad) {
    }

    /**
     * Not ready any more; pending callbacks are dropped.
     */
    public void destroy() {
        readyAd = null;
        handler.removeCallbacksAndMessages(null);
    }

    private MaxAd newAd() {
        Configuration configuration = context.getResources().getConfiguration();
        return new MaxAd(adUnitId, new AppLovinSdkUtils.Size(configuration.screenWidthDp, configuration.screenHeightDp));
    }
}
