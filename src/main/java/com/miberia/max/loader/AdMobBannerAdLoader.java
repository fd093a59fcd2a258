/*
 * Loads an AdMob collapsible adaptive banner and relays the SDK's ad events to a single
 * BannerAdListener. loadCollapsibleBanner reads the unit id through MetaDataHelper, sizes the
 * banner to the screen width in dp, tags the request with the collapse gravity and starts the
 * load. The AdListener callbacks then set the ready and shown flags and forward load, impression,
 * click, close and failure. The host should call addBannerAdListener before loading so early
 * events reach it, and forward its activity lifecycle to resume, pause and destroy.
 */
package com.miberia.max.loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;

import com.miberia.logger.Logger;
import com.miberia.max.config.AdEcpmInfo;
import com.miberia.max.config.AppConst;
import com.miberia.max.config.MaxAdUnitConstant;
import com.miberia.max.util.MetaDataHelper;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;

/**
 * Holds one AdMob AdView at a time. Each load destroys the previous view. A failed load retries
 * every 10 seconds; a new load or destroy() cancels the pending retry.
 */
public class AdMobBannerAdLoader {

    private static final String TAG = AppConst.TAG_PRE + AdMobBannerAdLoader.class.getSimpleName();

    /**
     * Passed unchanged as the "collapsible" extra in the ad request bundle.
     */
    public static final String GRAVITY_BANNER_BOTTOM = "bottom";
    public static final String GRAVITY_BANNER_TOP = "top";
    private AdView mAdView;
    private BannerAdListener mBannerAdListener;
    /**
     * Bound to the main looper so delayed retries run on the UI thread, where the AdView is built;
     * removeCallbacksAndMessages(null) clears every pending retry at once.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Retry delay in milliseconds: 10 * 1000 = 10000, that is 10 seconds.
     */
    protected final int millisecond = 10 * 1000;
    /**
     * Both flags are reset at the start of each load; mAdReady turns true in onAdLoaded and
     * mAdShown in onAdImpression.
     */
    private boolean mAdReady;
    private boolean mAdShown;

    public AdView getBannerAd() {
        return mAdView;
    }

    /**
     * The adaptive size API takes a width in dp, so pixels are divided by density: 1080 px at
     * density 2.75 gives (int) 392.7 = 392 dp, and the SDK picks the height for that width and the
     * current orientation.
     */
    private AdSize getAdSize(Activity activity) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * 加载可折叠 Banner 广告，gravity 为 bottom
     *
     * @param bannerActivity
     */
    public void loadCollapsibleBanner(Activity bannerActivity) {
        loadCollapsibleBanner(bannerActivity, GRAVITY_BANNER_BOTTOM);
    }

    /**
     * 加载可折叠 Banner 广告
     *
     * @param bannerActivity
     * @param gravity        可折叠方向大小写敏感，可设置为 top 或 bottom。
     */
    public void loadCollapsibleBanner(Activity bannerActivity, String gravity) {
        Logger.d(TAG, "loadCollapsibleBanner gravity: " + gravity);

        mAdShown = false;
        mAdReady = false;
        // A retry still pending from an earlier failed load is dropped, since this load replaces it.
        handler.removeCallbacksAndMessages(null);

        // Destroying the old view first keeps only one live AdView, and the listener hears
        // onBannerAdDestroyed before the new request starts.
        if (mAdView == null) {
            Logger.d(TAG, "loadCollapsibleBanner bannerAdView is null");
        } else {
            Logger.d(TAG, "loadCollapsibleBanner bannerAdView destroy");
            mAdView.destroy();

            if (mBannerAdListener != null) {
                mBannerAdListener.onBannerAdDestroyed();
            }
        }

        // The application context serves the AdView and the meta-data lookup; the activity itself
        // is used only for display metrics and for the retry.
        Context context = bannerActivity.getApplicationContext();
        String adUnitId = MetaDataHelper.getMetaDataValue(context, MaxAdUnitConstant.AdMobCollapsibleBannerAdUnitPlaceholder);
        // A null or empty id ends the load with code -1 and schedules no retry, unlike an SDK load
        // failure.
        if (TextUtils.isEmpty(adUnitId)) {
            String errMsg = "请先在清单文件中配置 AdMobCollapsibleBannerAdUnitId 占位符对应的值";
            Logger.d(TAG, "loadCollapsibleBanner errMsg: " + errMsg);
            if (mBannerAdListener != null) {
                mBannerAdListener.onBannerAdFailed(-1, errMsg);
            }
            return;
        }

        // adView is a local captured by the callbacks below, so they keep acting on this view even
        // after a later load reassigns mAdView.
        AdView adView = new AdView(context);
        mAdView = adView;
        // Important: set a valid Ad Unit ID before making the ad request.
        mAdView.setAdUnitId(adUnitId);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                Logger.d(TAG, "onAdClicked");

                if (mBannerAdListener != null) {
                    mBannerAdListener.onBannerAdClick();
                }
            }

            @Override
            public void onAdClosed() {
                Logger.d(TAG, "onAdClosed");

                if (mBannerAdListener != null) {
                    mBannerAdListener.onBannerAdClose();
                }
            }

            @Override
            public void onAdOpened() {
                Logger.d(TAG, "onAdOpened");
            }

            @Override
            public void onAdSwipeGestureClicked() {
                Logger.d(TAG, "onAdSwipeGestureClicked");
            }

            // Reads the serving network's name and source id from the loaded adapter response;
            // when that response is missing both stay empty strings, and revenue is fixed at 0, so
            // the AdEcpmInfo carries eCPM 0.0.
            @Override
            public void onAdImpression() {
                String networkName = "";
                String networkPlacement = "";
                ResponseInfo responseInfo = adView.getResponseInfo();
                if (responseInfo != null && responseInfo.getLoadedAdapterResponseInfo() != null) {
                    AdapterResponseInfo adapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
                    Logger.d(TAG, "onAdImpression loadedAdapterResponseInfo: " + adapterResponseInfo);

                    networkName = adapterResponseInfo.getAdSourceName();
                    networkPlacement = adapterResponseInfo.getAdSourceId();
                } else {
                    Logger.d(TAG, "onAdImpression responseInfo is null");
                }

                double revenue = 0;
                Logger.d(TAG, "onAdImpression revenue: " + revenue + ", networkPlacement: " + networkPlacement + ", networkName: " + networkName);

                AdEcpmInfo adEcpmInfo = AdEcpmInfo.getAdEcpmInfo(String.valueOf(revenue), networkPlacement, networkName);
                mAdShown = true;
                if (mBannerAdListener != null) {
                    mBannerAdListener.onBannerAdShowSuccess(adEcpmInfo);
                }
            }

            // Logs the size the SDK settled on, then fires onBannerAdReady with the view for the
            // host to attach, followed at once by onBannerAdShow; both come from the load, before
            // any impression.
            @Override
            public void onAdLoaded() {
                AdSize adSize = adView.getAdSize();
                if (adSize == null) {
                    Logger.d(TAG, "onAdLoaded adSize is null");
                } else {
                    int widthPx = adSize.getWidthInPixels(context);
                    int heightPx = adSize.getHeightInPixels(context);
                    Logger.d(TAG, "onAdLoaded widthPx: " + widthPx + ", heightPx: " + heightPx);
                }

                mAdReady = true;
                if (mBannerAdListener != null) {
                    mBannerAdListener.onBannerAdReady(adView);
                }

                if (mBannerAdListener != null) {
                    mBannerAdListener.onBannerAdShow();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Code to be executed when an ad request fails.
                int errCode = loadAdError.getCode();
                String errMsg = loadAdError.getMessage();
                Logger.d(TAG, "onAdFailedToLoad errCode: " + errCode + ", errMsg: " + errMsg);

                // The listener hears the failure before the retry is queued; each retry also fires
                // onBannerAdRequest again.
                if (mBannerAdListener != null) {
                    mBannerAdListener.onBannerAdFailed(errCode, errMsg);
                }

                // Retries with no limit, at the same gravity. Each retry destroys this view and
                // fires onBannerAdDestroyed. A new load or destroy() cancels a pending retry.
                handler.postDelayed(() -> {
                    Logger.d(TAG, "onAdFailedToLoad: 重新请求 Banner 广告");
                    loadCollapsibleBanner(bannerActivity, gravity);
                }, millisecond);
            }
        });

        // Paid events are only logged, not passed to the listener; valueMicros is in millionths of
        // the currency unit, so 1500 means 0.0015.
        mAdView.setOnPaidEventListener(adValue -> {
            long valueMicros = adValue.getValueMicros();
            int precisionType = adValue.getPrecisionType();
            String currencyCode = adValue.getCurrencyCode();
            Logger.d(TAG, "onPaidEvent valueMicros: " + valueMicros + ", precisionType: " + precisionType + ", currencyCode: " + currencyCode);
        });

        mAdView.setAdSize(getAdSize(bannerActivity));
        // This sets the background color of the ad view.
        mAdView.setBackgroundColor(Color.WHITE);

        // MATCH_PARENT width with WRAP_CONTENT height lets the view span its container and take
        // the banner's own height.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mAdView.setLayoutParams(layoutParams);
        mAdView.requestLayout();

        // The "collapsible" network extra, set to top or bottom, asks AdMob for a collapsible
        // banner anchored on that side.
        Bundle bundle = new Bundle();
        bundle.putString("collapsible", gravity);

        mAdView.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build());

        Logger.d(TAG, "加载 Banner 广告");
        // Fires right after loadAd is called; the result arrives later through the AdListener
        // above.
        if (mBannerAdListener != null) {
            mBannerAdListener.onBannerAdRequest();
        }
    }

    /**
     * Meant to follow the host activity's onResume; a no-op before the first view is created.
     */
    public void resume() {
        if (mAdView == null) {
            Logger.d(TAG, "resume: Banner 广告视图为空");
            return;
        }
        Logger.d(TAG, "resume: Banner 广告恢复");
        mAdView.resume();
    }

    /**
     * Meant to follow the host activity's onPause; a no-op before the first view is created.
     */
    public void pause() {
        if (mAdView == null) {
            Logger.d(TAG, "pause: Banner 广告视图为空");
            return;
        }
        Logger.d(TAG, "pause: Banner 广告停止");
        mAdView.pause();
    }

    /**
     * Unlike a reload, this does not call onBannerAdDestroyed; removing the pending retry stops a
     * new view being built afterwards.
     */
    public void destroy() {
        Logger.d(TAG, "destroy");

        if (mAdView != null) {
            mAdView.destroy();
        }

        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Replaces any earlier listener; every callback checks for null, so loading with no listener
     * only logs events.
     */
    public void addBannerAdListener(BannerAdListener bannerAdListener) {
        mBannerAdListener = bannerAdListener;
    }
}
