// Stand-in for AppLovin MAX rewarded ad: a placeholder ad, no network.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd extends MaxFullscreenAd {

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }

    /**
     * A fresh rewarded ad for the unit id.
     */
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        // Every call makes a new object in this stub, whereas AppLovin MAX hands back one shared
        // instance per ad unit id.
        return new MaxRewardedAd(adUnitId, activity);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    /**
     * The video starts, completes and rewards the user.
     */
    @Override
    void onShown(MaxAd ad) {
        MaxRewardedAdListener rewardedListener = (MaxRewardedAdListener) listener;
        handler.post(() -> rewardedListener.onRewardedVideoStarted(ad));
        handler.post(() -> rewardedListener.onRewardedVideoCompleted(ad));
        handler.post(() -> rewardedListener.onUserRewarded(ad, new MaxReward()));
    }
}
