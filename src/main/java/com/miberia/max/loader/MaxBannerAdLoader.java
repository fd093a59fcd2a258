/*
 * Loads one banner ad by trying the Billow network first and switching to an AppLovin MAX view
 * when Billow reports an error or a load timeout. loadBannerAd is the entry point: it resets the
 * flags, drops pending retries and starts the Billow request. MAX load or display failures
 * schedule a full loadBannerAd again ten seconds later on the main-thread handler, so each retry
 * begins with Billow again. Both networks report to the single stored BannerAdListener: they hand
 * it the view to place through onBannerAdReady and build an AdEcpmInfo when an impression fires.
 * Unit ids come from manifest metadata, and a missing id ends that path with code -1. destroy
 * releases both ad objects and clears queued retries.
 */
package com.miberia.max.loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.billow.sdk.banner.BillowBannerAd;
import com.billow.sdk.banner.BillowBannerAdListener;
import com.billow.sdk.common.callback.AdError;
import com.miberia.logger.Logger;
import com.miberia.max.config.AdEcpmInfo;
import com.miberia.max.config.AppConst;
import com.miberia.max.config.BillowAdUnitConstant;
import com.miberia.max.config.MaxAdUnitConstant;
import com.miberia.max.util.MetaDataHelper;
import com.miberia.max.util.StringUtils;
import com.miberia.max.util.UIUtils;
import com.safedk.android.internal.special.SpecialsBridge;

/**
 * Holds at most one MAX view and one Billow ad reference at a time, and each new load replaces the
 * earlier reference.
 */
public class MaxBannerAdLoader {

    private static final String TAG = AppConst.TAG_PRE + MaxBannerAdLoader.class.getSimpleName();

    /**
     * Current MAX view. It is destroyed and replaced at the start of each loadMaxBannerAd, and it
     * is the only object start and stop act on.
     */
    private MaxAdView mAdView;
    /**
     * Latest Billow ad, reassigned on each loadBillowBannerAd and released in destroy.
     */
    private BillowBannerAd mBillowBannerAd;

    /**
     * Set true by either network's onAdLoaded, and cleared together with mAdShown at the start of
     * loadBannerAd. A Billow reload after a close leaves both flags as they were.
     */
    private boolean mAdReady;
    /**
     * Set true by the impression callbacks: Billow onAdShown and MAX onAdDisplayed.
     */
    private boolean mAdShown;

    /**
     * 1000 * 10 毫秒后重新请求广告
     */
    protected final int millisecond = 1000 * 10;
    /**
     * Bound to the main looper, so delayed retries run on the UI thread. Its queue only ever holds
     * those retries, so removeCallbacksAndMessages(null) clears all of them.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Single receiver of all callbacks. It may be null, and every notification checks it first.
     */
    private BannerAdListener mBannerAdListener;

    /**
     * 加载 Billow Banner 广告
     */
    public void loadBillowBannerAd(Activity bannerActivity) {
        // The application context is used only for the metadata lookup; the Activity itself goes
        // to the Billow SDK and to the MAX call.
        Context context = bannerActivity.getApplicationContext();
        String bannerAdId = MetaDataHelper.getMetaDataValue(context, BillowAdUnitConstant.BillowBannerAdUnitPlaceholder);
        // 判断是否配置对应的值类型
        if (StringUtils.isNotAvailable(bannerAdId)) {
            String err = "请先在清单文件中配置 BillowBannerAdPlacementId 占位符对应的值";
            Logger.d(TAG, "loadBillowBannerAd errMsg: " + err);

            if (null != mBannerAdListener) {
                // A missing Billow id stops here with code -1, does not switch to MAX and
                // schedules no retry.
                mBannerAdListener.onBannerAdFailed(-1, err);
            }

            return;
        }

        // A new ad object is created for each call and kept so that destroy can release it.
        mBillowBannerAd = new BillowBannerAd();
        mBillowBannerAd.loadAd(bannerActivity, bannerAdId, new BillowBannerAdListener() {

            @Override
            public void onAdLoaded(View view, double ecpm) {
                Logger.d(TAG, "billow onAdLoaded");

                mAdReady = true;

                // 准备好广告
                if (null != mBannerAdListener) {
                    // The Billow View goes to the listener for placement, and onBannerAdShow
                    // follows immediately, in that order.
                    mBannerAdListener.onBannerAdReady(view);
                }

                // 展示广告
                if (null != mBannerAdListener) {
                    mBannerAdListener.onBannerAdShow();
                }
            }

            @Override
            public void onAdShown() {
                Logger.d(TAG, "billow onAdShown");

                // Billow gives no revenue in this callback, so 0.0 is logged and passed on as the
                // string "0.0", and the Billow unit id is used as the network placement.
                double revenue = 0.0d;
                String networkPlacement = bannerAdId;
                String networkName = "Billow";
                Logger.d(TAG, "onAdDisplayed revenue: " + revenue + ", networkPlacement: " + networkPlacement + ", networkName: " + networkName);

                // 广告 ecpm 信息
                AdEcpmInfo adEcpmInfo = AdEcpmInfo.getAdEcpmInfo(String.valueOf(revenue), networkPlacement, networkName);

                mAdShown = true;
                if (null != mBannerAdListener) {
                    mBannerAdListener.onBannerAdShowSuccess(adEcpmInfo);
                }
            }

            @Override
            public void onAdClicked() {
                Logger.d(TAG, "billow onAdClicked");

                if (null != mBannerAdListener) {
                    mBannerAdListener.onBannerAdClick();
                }
            }

            @Override
            public void onAdError(AdError adError, String placementId) {
                String errMsg = "billow onAdError: errCode is " + adError.getErrorCode() + ", errMsg is " + adError.getErrorMessage();
                Logger.d(TAG, errMsg);

                // 如果 Billow Banner 广告错误，则通过 Max Banner 广告聚合方式加载广告
                loadMaxBannerAd(bannerActivity);
            }

            @Override
            public void onAdLoadTimeout() {
                Logger.d(TAG, "billow onAdLoadTimeout");

                // 如果 Billow Banner 广告加载超时，则通过 Max Banner 广告聚合方式加载广告
                loadMaxBannerAd(bannerActivity);
            }

            @Override
            public void onAdClosed() {
                Logger.d(TAG, "billow onAdClosed");

                if (null != mBannerAdListener) {
                    mBannerAdListener.onBannerAdClose();
                }

                // After a close, only Billow is requested again, bypassing loadBannerAd. The flags
                // and any queued retry stay as they are, and onBannerAdRequest is not sent.
                loadBillowBannerAd(bannerActivity);
            }
        });
    }

    /**
     * 加载 Max 广告聚合平台的 Banner 广告
     */
    public void loadMaxBannerAd(Activity bannerActivity) {
        // The previous MAX view is destroyed before the id check, so it is gone even if the method
        // returns early below. The listener receives onBannerAdDestroyed for it.
        if (mAdView == null) {
            Logger.d(TAG, "loadBannerAd bannerAdView is null");
        } else {
            Logger.d(TAG, "loadBannerAd bannerAdView destroy");
            SpecialsBridge.maxAdViewDestroy(mAdView);

            if (null != mBannerAdListener) {
                mBannerAdListener.onBannerAdDestroyed();
            }
        }

        Context context = bannerActivity.getApplicationContext();
        String bannerAdId = MetaDataHelper.getMetaDataValue(context, MaxAdUnitConstant.MaxBannerAdUnitPlaceholder);
        // 判断是否配置对应的值类型
        if (StringUtils.isNotAvailable(bannerAdId)) {
            String err = "请先在清单文件中配置 MaxBannerAdUnitId 占位符对应的值";
            Logger.d(TAG, "loadBannerAd errMsg: " + err);

            if (null != mBannerAdListener) {
                // As with Billow, a missing MAX id reports -1 and schedules no retry.
                mBannerAdListener.onBannerAdFailed(-1, err);
            }

            return;
        }

        // The view is built with the application context rather than the Activity.
        mAdView = new MaxAdView(bannerAdId, context);
        mAdView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
                Logger.d(TAG, "onAdExpanded");
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                Logger.d(TAG, "onAdCollapsed");
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                AppLovinSdkUtils.Size adSize = ad.getSize();
                int widthDp = adSize.getWidth();
                int heightDp = adSize.getHeight();

                // These pixel sizes are used only in the log; the view keeps the layout params set
                // before loading.
                int widthPx = UIUtils.dip2px(context, widthDp);
                int heightPx = UIUtils.dip2px(context, heightDp);
                Logger.d(TAG, "onAdLoaded widthPx: " + widthPx + ", heightPx: " + heightPx);

                mAdReady = true;

                // 准备好广告
                if (null != mBannerAdListener) {
                    // The same mAdView is handed over each time. With auto refresh on, this
                    // callback can run again for each refreshed ad.
                    mBannerAdListener.onBannerAdReady(mAdView);
                }

                // 展示广告
                if (null != mBannerAdListener) {
                    mBannerAdListener.onBannerAdShow();
                }

                // Revenue is only logged on load; the AdEcpmInfo is built in onAdDisplayed
                // instead.
                double revenue = ad.getRevenue();
                String networkName = ad.getNetworkName();
                String networkPlacement = ad.getNetworkPlacement();
                Log.d(TAG, "onAdLoaded revenue: " + revenue + ", networkPlacement: " + networkPlacement + ", networkName: " + networkName);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                double revenue = ad.getRevenue();
                String networkName = ad.getNetworkName();
                String networkPlacement = ad.getNetworkPlacement();
                // Revenue is passed on through String.valueOf, so 0.0012 becomes "0.0012". The
                // impression flag is set before the listener is told.
                Logger.d(TAG, "onAdDisplayed revenue: " + revenue + ", networkPlacement: " + networkPlacement + ", networkName: " + networkName);

                // 广告 ecpm 信息
                AdEcpmInfo adEcpmInfo = AdEcpmInfo.getAdEcpmInfo(String.valueOf(revenue), networkPlacement, networkName);

                mAdShown = true;
                if (null != mBannerAdListener) {
                    mBannerAdListener.onBannerAdShowSuccess(adEcpmInfo);
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // Only the listener is notified here; unlike the Billow close, no reload starts.
                Logger.d(TAG, "onAdHidden");

                if (null != mBannerAdListener) {
                    mBannerAdListener.onBannerAdClose();
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Logger.d(TAG, "onAdClicked");

                if (null != mBannerAdListener) {
                    mBannerAdListener.onBannerAdClick();
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                int errCode = error.getCode();
                String errMsg = error.getMessage();
                Logger.d(TAG, "onAdLoadFailed adUnitId: " + adUnitId + ", errCode: " + errCode + ", errMsg: " + errMsg);

                // 加载失败
                if (null != mBannerAdListener) {
                    mBannerAdListener.onBannerAdFailed(errCode, errMsg);
                }

                // 1000 * 10 毫秒后重新请求广告
                handler.postDelayed(() -> {
                    Logger.d(TAG, "onAdLoadFailed: 重新请求 Banner 广告");
                    // The retry goes through loadBannerAd, so it restarts with Billow rather than
                    // MAX, and its removeCallbacksAndMessages also drops any other retry still
                    // queued.
                    loadBannerAd(bannerActivity);
                }, millisecond);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                int errCode = error.getCode();
                String errMsg = error.getMessage();
                Logger.e(TAG, "onAdDisplayFailed errCode: " + errCode + ", errMsg: " + errMsg);

                // 展示失败
                if (null != mBannerAdListener) {
                    mBannerAdListener.onBannerAdShowFailed(errCode, errMsg);
                }

                // 1000 * 10 毫秒后重新请求广告
                handler.postDelayed(() -> {
                    Logger.d(TAG, "onAdDisplayFailed: 重新请求 Banner 广告");
                    // A display failure triggers the same full restart after 10,000 ms as a failed
                    // load.
                    loadBannerAd(bannerActivity);
                }, millisecond);
            }
        });

        boolean isTablet = AppLovinSdkUtils.isTablet(context);

        // The height is 90 dp on tablets and 50 dp otherwise. At a density of 2.0, 50 dp becomes
        // 100 px.
        int height = isTablet ? 90 : 50;
        int heightPx = AppLovinSdkUtils.dpToPx(context, height);

        // Width follows the parent while the height stays at the fixed pixel value above, set
        // before loadAd runs.
        mAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
        mAdView.setBackgroundColor(Color.WHITE);

        // Load the ad
        mAdView.loadAd();

        // Start automatically refreshing ads
        mAdView.startAutoRefresh();
    }

    /**
     * 加载 Banner 广告
     */
    public void loadBannerAd(Activity bannerActivity) {
        Logger.d(TAG, "loadBannerAd");

        // Both flags start false for each fresh request.
        mAdShown = false;
        mAdReady = false;
        // A retry still pending from an earlier failed load is dropped, since this load replaces it.
        handler.removeCallbacksAndMessages(null);

        // 加载 Billow Banner 广告
        loadBillowBannerAd(bannerActivity);

        Logger.d(TAG, "加载 Banner 广告");
        if (null != mBannerAdListener) {
            // This notice is sent after the Billow call has started, so a missing Billow id
            // reports its -1 failure before onBannerAdRequest arrives.
            mBannerAdListener.onBannerAdRequest();
        }
    }

    /**
     * 恢复自动更新
     */
    public void start() {
        // Acts only on the MAX view; a Billow banner is not affected.
        if (mAdView == null) {
            Logger.d(TAG, "start: Banner 广告视图为空");
        } else {
            Logger.d(TAG, "start: Banner 广告恢复自动刷新");
            mAdView.startAutoRefresh();
        }
    }

    /**
     * 停止自动刷新
     */
    public void stop() {
        if (mAdView == null) {
            Logger.d(TAG, "stop: Banner 广告视图为空");
        } else {
            Logger.d(TAG, "stop: Banner 广告停止自动刷新");
            // The extra parameter is set first so it is already in place when stopAutoRefresh
            // runs.
            mAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            mAdView.stopAutoRefresh();
        }
    }

    /**
     * 销毁相关资源
     */
    public void destroy() {
        Logger.d(TAG, "destroy");

        if (mAdView != null) {
            // The MAX view is released through the same bridge call that loadMaxBannerAd uses.
            SpecialsBridge.maxAdViewDestroy(mAdView);
        }
        // A Billow banner, loaded or still pending, is released too, so no late answer falls back to Max.
        if (mBillowBannerAd != null) {
            mBillowBannerAd.destroy();
        }

        // Clears queued retries so that no loadBannerAd runs after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Replaces any earlier listener. Passing null silences every callback, since each call site
     * checks for null.
     */
    public void addBannerAdListener(BannerAdListener bannerAdListener) {
        mBannerAdListener = bannerAdListener;
    }
}
