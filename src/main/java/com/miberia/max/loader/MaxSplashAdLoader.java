/*
 * Loads and shows one AppLovin MAX app-open ad through a process-wide singleton. Each step is
 * reported to a single registered SplashAdListener, which also decides when to open the next
 * screen. loadSplashAd creates the MaxAppOpenAd from the manifest ad unit id, attaches callbacks
 * that update the shown and clicked flags and the load time, and starts the first request.
 * showAdIfReady later shows the ad only when it was loaded within 4 hours and the SDK is
 * initialized; otherwise it hands control to the listener's delayed navigation. After the ad is
 * hidden or fails to display, a new load starts at once, and a failed load is retried on the
 * main-thread handler.
 */
package com.miberia.max.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;
import com.miberia.logger.Logger;
import com.miberia.max.config.AdEcpmInfo;
import com.miberia.max.config.AppConst;
import com.miberia.max.config.MaxAdUnitConstant;
import com.miberia.max.util.MetaDataHelper;
import com.miberia.max.util.StringUtils;

import java.util.Date;

public class MaxSplashAdLoader {
    private static final String TAG = AppConst.TAG_PRE + MaxSplashAdLoader.class.getSimpleName();

    /**
     * Volatile, so threads that read the field without taking the lock in getInstance see a fully
     * built instance.
     */
    private volatile static MaxSplashAdLoader sInstance = null;

    private MaxAppOpenAd mAppOpenAd;
    /**
     * Set true in onAdLoaded and reset by loadSplashAd; showAdIfReady asks the SDK's isReady()
     * rather than reading this flag.
     */
    private boolean mAdReady;
    /**
     * True from onAdDisplayed until onAdHidden; isShowing() returns it.
     */
    private boolean mAdShown;
    private boolean mAdClicked;

    // 加载过广告之后，做个记录
    private long mLastLoadTime = 0L;
    /**
     * Holds one listener only; every callback checks it for null before calling it.
     */
    private SplashAdListener mSplashAdListener;

    /**
     * Load retries are posted here on the main thread. destroy() and loadSplashAd remove them.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());

    // 间隔时间，毫秒
    protected final int millisecond = 8000;

    private MaxSplashAdLoader() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static MaxSplashAdLoader getInstance() {
        if (sInstance == null) {
            synchronized (MaxSplashAdLoader.class) {
                if (sInstance == null) {
                    sInstance = new MaxSplashAdLoader();
                }
            }
        }
        return sInstance;
    }

    public void loadSplashAd(Context context) {
        Logger.d(TAG, "loadSplashAd");

        // 如果开屏广告不可用，则直接开启目标 activity
        if (!MaxAdUnitConstant.SPLASH_ENABLE) {
            Logger.d(TAG, "loadSplashAd: 服务端配置不展示开屏广告");
            if (mSplashAdListener != null) {
                mSplashAdListener.startNextActivityDelayed();
            }
            return;
        }
        Logger.d(TAG, "loadSplashAd: 服务端配置可以展示开屏广告");

        // The flags are reset before the ad unit check, so they read false even when this call
        // returns early because the id is missing.
        mAdShown = false;
        mAdReady = false;
        mAdClicked = false;
        // A retry still pending from an earlier failed load is dropped, since this load replaces it.
        handler.removeCallbacksAndMessages(null);
        if (mAppOpenAd == null) {
            Logger.d(TAG, "loadSplashAd splashAd is null");
        } else {
            Logger.d(TAG, "loadSplashAd splashAd destroy");
            // The previous ad object is destroyed before a new one is created, so at most one
            // MaxAppOpenAd created here is live.
            mAppOpenAd.destroy();
        }

        String adUnitId = MetaDataHelper.getMetaDataValue(context, MaxAdUnitConstant.MaxAppOpenAdUnitIdPlaceholder);
        // A null or empty id, or the literal text "null", ends here: the listener gets show-failed
        // with code -1, and no new ad object is created.
        if (StringUtils.isNotAvailable(adUnitId)) {
            // 清单文件中未配置 MaxAppOpenAdUnitId 占位符对应的值
            String errMsg = "请先在清单文件中配置 MaxAppOpenAdUnitId 占位符对应的值";
            Logger.d(TAG, "loadSplashAd errMsg: " + errMsg);

            if (mSplashAdListener != null) {
                mSplashAdListener.onSplashAdShowFailed(-1, errMsg);
            }
            return;
        }

        mAppOpenAd = new MaxAppOpenAd(adUnitId, context);
        mAppOpenAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                Logger.d(TAG, "onAdLoaded");

                mAdReady = true;
                // The load timestamp is read by loadTimeThanNHours, which lets showAdIfReady
                // reject an ad loaded more than 4 hours earlier.
                mLastLoadTime = new Date().getTime();

                if (mSplashAdListener != null) {
                    mSplashAdListener.onSplashAdLoadSuccess();
                }

                double revenue = ad.getRevenue();
                String networkName = ad.getNetworkName();
                String networkPlacement = ad.getNetworkPlacement();
                Log.d(TAG, "onAdLoaded revenue: " + revenue + ", networkPlacement: " + networkPlacement + ", networkName: " + networkName);
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                double revenue = ad.getRevenue();
                String networkName = ad.getNetworkName();
                String networkPlacement = ad.getNetworkPlacement();
                Logger.d(TAG, "onAdDisplayed revenue: " + revenue + ", networkPlacement: " + networkPlacement + ", networkName: " + networkName);

                // Revenue reaches AdEcpmInfo as text; for example, 0.0025 becomes "0.0025".
                AdEcpmInfo adEcpmInfo = AdEcpmInfo.getAdEcpmInfo(String.valueOf(revenue), networkPlacement, networkName);

                mAdShown = true;
                if (mSplashAdListener != null) {
                    mSplashAdListener.onSplashAdShowSuccess(adEcpmInfo);
                }
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                Logger.d(TAG, "onAdHidden");

                mAdShown = false;
                if (mSplashAdListener != null) {
                    mSplashAdListener.onSplashAdDismissed();
                    // Dismissal notifies the listener and then asks it to open the next screen at
                    // once, unlike the delayed navigation used when no ad can be shown.
                    mSplashAdListener.startNextActivity();
                }

                // 展示完关闭后，立刻开始加载下一个广告
                loadAppOpenAd();
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
                Logger.d(TAG, "onAdClicked");

                mAdClicked = true;
                if (mSplashAdListener != null) {
                    mSplashAdListener.onSplashAdClick();
                }
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                // Each failure schedules another load 8000 ms later, so retries repeat until a
                // load succeeds or destroy() or loadSplashAd clears the handler.
                int errCode = error.getCode();
                String errMsg = error.getMessage();
                Logger.d(TAG, "onAdLoadFailed adUnitId: " + adUnitId + ", errCode: " + errCode + ", errMsg: " + errMsg);

                if (mSplashAdListener != null) {
                    mSplashAdListener.onSplashAdLoadFailed(errCode, errMsg);
                }

                // 失败后，稍后重试
                handler.postDelayed(() -> {
                    Logger.d(TAG, "onAdLoadFailed: 重新请求开屏广告");
                    loadAppOpenAd();
                }, millisecond);
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                int errCode = error.getCode();
                String errMsg = error.getMessage();
                Logger.e(TAG, "onAdDisplayFailed errCode: " + errCode + ", errMsg: " + errMsg);

                if (mSplashAdListener != null) {
                    mSplashAdListener.onSplashAdShowFailed(errCode, errMsg);
                    // 展示失败后，打开目标界面，并立刻加载下一个广告
                    mSplashAdListener.startNextActivity();
                }

                // The reload runs even when no listener is registered, so the next ad is fetched
                // either way.
                loadAppOpenAd();
            }
        });

        loadAppOpenAd();
    }

    // 加载开屏广告
    private void loadAppOpenAd() {
        // Dereferences mAppOpenAd without a null check, so it depends on loadSplashAd having
        // created the ad object first. onSplashAdRequest fires as soon as the request is issued,
        // not when it completes.
        mAppOpenAd.loadAd();
        Logger.d(TAG, "加载开屏广告");

        if (mSplashAdListener != null) {
            mSplashAdListener.onSplashAdRequest();
        }
    }

    /**
     * Releases the ad and drops any pending retry; a later showAdIfReady then finds a null ad and
     * takes the delayed-navigation path until loadSplashAd runs again.
     */
    public void destroy() {
        Logger.d(TAG, "destroy");
        if (mAppOpenAd != null) {
            mAppOpenAd.destroy();
            mAppOpenAd = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Reports clicks since the last loadSplashAd, which resets the flag to false.
     */
    public boolean isAdClicked() {
        return mAdClicked;
    }

    public boolean isShowing() {
        return mAdShown;
    }

    /**
     * Show the splash ad if it is loaded, not older than 4 hours and the SDK is initialized;
     * otherwise let the listener open the next screen after a delay.
     *
     * @param context
     */
    public void showAdIfReady(Context context) {
        // mLastLoadTime starts at 0, so the age check is true until the first successful load; a
        // call made before any load completes takes this branch.
        if (mAppOpenAd == null || loadTimeThanNHours(4) || !AppLovinSdk.getInstance(context).isInitialized()) {
            Logger.d(TAG, "showAdIfReady unavailable ad");
            // A ready ad loaded more than 4 hours ago is replaced by a fresh load.
            if (mAppOpenAd != null && mAppOpenAd.isReady() && loadTimeThanNHours(4)) {
                mAppOpenAd.loadAd();
            }

            if (mSplashAdListener != null) {
                mSplashAdListener.startNextActivityDelayed();
            }
            return;
        }

        // Once the checks above pass, an ad object that has no ready ad is asked to load again,
        // and navigation is delayed instead of showing anything.
        if (mAppOpenAd.isReady()) {
            Logger.d(TAG, "showAdIfReady is ready");
            mAppOpenAd.showAd();

            if (mSplashAdListener != null) {
                // This fires right after showAd() is called; onSplashAdShowSuccess comes later,
                // from onAdDisplayed.
                mSplashAdListener.onSplashAdReadyToShow();
            }
        } else {
            Logger.d(TAG, "showAdIfReady not ready");
            mAppOpenAd.loadAd();

            if (mSplashAdListener != null) {
                mSplashAdListener.startNextActivityDelayed();
            }
        }
    }

    /**
     * Compares elapsed wall-clock time with the hour count converted to milliseconds. For 4 hours
     * the limit is 4 * 3600000 = 14,400,000 ms, so an ad loaded 14,400,001 ms ago is too old, and
     * one loaded exactly 14,400,000 ms ago is not. Because Date is used, changing the device clock
     * shifts the result.
     */
    private boolean loadTimeThanNHours(long numHours) {
        Date dateNow = new Date();
        long dateDifference = dateNow.getTime() - mLastLoadTime;
        return dateDifference > numHours * 3600000;
    }

    /**
     * Replaces rather than adds: only the most recent listener receives callbacks, and passing
     * null turns every callback off.
     */
    public void addSplashAdListener(SplashAdListener splashAdListener) {
        this.mSplashAdListener = splashAdListener;
    }

    /**
     * The loader never navigates by itself; it asks the listener through startNextActivity or
     * startNextActivityDelayed, so the host chooses how and when the next screen opens.
     */
    public interface SplashAdListener {

        // 加载失败
        void onSplashAdLoadFailed(int errCode, String errMsg);

        // 加载成功
        void onSplashAdLoadSuccess();

        // 开屏广告展示成功
        void onSplashAdShowSuccess(AdEcpmInfo adEcpmInfo);

        // 开屏广告展示失败
        void onSplashAdShowFailed(int errCode, String errMsg);

        // 开屏广告消失，比如用户点了『x』关闭广告
        void onSplashAdDismissed();

        // 开屏广告被点击
        void onSplashAdClick();

        // 请求开屏广告
        void onSplashAdRequest();

        // 开屏广告达到可展示时机（但还未展示时）
        void onSplashAdReadyToShow();

        // 当应用选择直接打开目标界面
        void startNextActivity();

        // 当应用选择延时打开目标界面
        void startNextActivityDelayed();
    }
}
