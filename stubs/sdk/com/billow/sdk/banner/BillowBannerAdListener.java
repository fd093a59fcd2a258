// Stand-in for the Billow ad SDK: banner callbacks.
package com.billow.sdk.banner;

import android.view.View;

import com.billow.sdk.common.callback.AdError;

public interface BillowBannerAdListener {

    void onAdLoaded(View view, double ecpm);

    void onAdShown();

    void onAdClicked();

    void onAdError(AdError adError, String placementId);

    void onAdLoadTimeout();

    void onAdClosed();
}
