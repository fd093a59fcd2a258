// Stand-in for the AdMob ad callbacks: empty methods to override.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdOpened() {
    }

    public void onAdSwipeGestureClicked() {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
