/*
 * Lookup key names for the Billow app-open, rewarded, interstitial and banner placements and the
 * app id; the strings are names to look up, not ids, the same pattern AdMobBannerAdLoader uses
 * with MetaDataHelper.
 */
package com.miberia.max.config;

public class BillowAdUnitConstant {

    /**
     * Billow 开屏广告类型
     */
    public static final String BillowAppOpenAdUnitIdPlaceholder = "BillowAppOpenAdPlacementId";

    /**
     * Billow 自激励广告类型
     */
    public static final String BillowRewardedAdUnitIdPlaceholder = "BillowRewardedAdPlacementId";

    /**
     * Billow 插屏广告类型
     */
    public static final String BillowInterstitialAdUnitIdPlaceholder = "BillowInterstitialAdPlacementId";


    /**
     * Billow 横幅广告类型
     */
    public static final String BillowBannerAdUnitPlaceholder = "BillowBannerAdPlacementId";

    /**
     * Billow 应用 Id
     */
    public static final String BillowAppIdPlaceholder = "BillowAppId";

}
