// Stand-in for AppLovin MAX: a loaded placeholder ad, no network.
package com.applovin.mediation;

import com.applovin.sdk.AppLovinSdkUtils;

public class MaxAd {

    private final String adUnitId;
    private final AppLovinSdkUtils.Size size;

    public MaxAd(String adUnitId, AppLovinSdkUtils.Size size) {
        this.adUnitId = adUnitId;
        this.size = size;
    }

    /**
     * No network, no revenue.
     */
    public double getRevenue() {
        // Always 0 here; the SDK gives the ad's revenue.
        return 0.0;
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    public String getNetworkPlacement() {
        return adUnitId;
    }

    public AppLovinSdkUtils.Size getSize() {
        return size;
    }
}
