// Stand-in for the Billow ad SDK: interstitial callbacks.
package com.billow.sdk.interstitial;

import com.billow.sdk.common.callback.AdError;

public interface BillowInterstitialAdListener {

    void onAdLoaded(double ecpm);

    void onAdShown();

    void onAdClicked();

    void onAdError(AdError adError, String placementId);

    void onAdLoadTimeout();

    void onAdClosed();
}
