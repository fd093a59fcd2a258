/*
 * Callbacks a host implements to follow one banner through request, ready with the view to attach,
 * show, impression with its AdEcpmInfo, click, close, failure and destruction, fired by
 * AdMobBannerAdLoader.
 */
package com.miberia.max.loader;

import android.view.View;

import com.miberia.max.config.AdEcpmInfo;

public interface BannerAdListener {

    void onBannerAdRequest();

    void onBannerAdReady(View bannerAdView);

    /**
     * 关闭回调
     */
    void onBannerAdClose();

    /**
     * 点击回调
     */
    void onBannerAdClick();

    void onBannerAdShow();

    void onBannerAdFailed(int errCode, String errMsg);

    void onBannerAdDestroyed();

    void onBannerAdShowFailed(int errCode, String errMsg);

    /**
     * 横幅曝光回调
     *
     * @param adEcpmInfo
     */
    void onBannerAdShowSuccess(AdEcpmInfo adEcpmInfo);
}
