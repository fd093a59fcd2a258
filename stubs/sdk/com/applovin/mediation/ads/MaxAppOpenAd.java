// Stand-in for AppLovin MAX app-open ad: a placeholder ad, no network.
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdListener;

public class MaxAppOpenAd extends MaxFullscreenAd {

    public MaxAppOpenAd(String adUnitId, Context context) {
        super(adUnitId, context);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }
}
