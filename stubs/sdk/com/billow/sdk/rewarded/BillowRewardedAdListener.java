// Stand-in for the Billow ad SDK: rewarded ad callbacks.
package com.billow.sdk.rewarded;

import com.billow.sdk.common.callback.AdError;

public interface BillowRewardedAdListener {

    void onAdLoaded(double ecpm);

    void onAdCached();

    void onAdRewarded();

    void onAdShown();

    void onAdClicked();

    void onAdError(AdError adError, String placementId);

    void onAdLoadTimeout();

    void onAdClosed();
}
