/*
 * Key names for ad unit ids, plus switches for each ad format. AdMobBannerAdLoader passes
 * AdMobCollapsibleBannerAdUnitPlaceholder to MetaDataHelper.getMetaDataValue and takes the
 * returned value as the real unit id.
 */
package com.miberia.max.config;

public class MaxAdUnitConstant {

    /**
     * MAX 开屏广告类型
     */
    public static final String MaxAppOpenAdUnitIdPlaceholder = "MaxAppOpenAdUnitId";

    /**
     * MAX 自激励广告类型
     */
    public static final String MaxRewardedVideoAdUnitIdPlaceholder = "MaxRewardedVideoAdUnitId";

    /**
     * MAX 插屏广告类型
     */
    public static final String MaxInterstitialAdUnitIdPlaceholder = "MaxInterstitialAdUnitId";


    /**
     * MAX 横幅广告类型
     */
    public static final String MaxBannerAdUnitPlaceholder = "MaxBannerAdUnitId";

    /**
     * AdMob 可折叠横幅广告类型
     */
    public static final String AdMobCollapsibleBannerAdUnitPlaceholder = "AdMobCollapsibleBannerAdUnitId";

    /**
     * Public, non-final boxed Booleans that each start true, so any class can switch a format on
     * or off at runtime.
     */
    public static Boolean SPLASH_ENABLE = true;
    public static Boolean INTERSTITIAL_ENABLE = true;
    public static Boolean REWARD_VIDEO_ENABLE = true;
    public static Boolean NATIVE_H_ENABLE = true;
    public static Boolean NATIVE_V_ENABLE = true;

}
