/*
 * Loads and shows one interstitial ad at a time, trying Billow first and falling back to AppLovin
 * MAX when Billow reports an error or a load timeout. loadInterstitialAd is the entry point: it
 * checks the enable flag, cancels pending reloads on the shared main-thread handler, starts the
 * Billow load, clears the shown and ready flags and tells the listener a request was made.
 * Callbacks from either network set those flags and forward events to the single
 * InterstitialAdListener. Closing an ad, or a MAX load or display failure, schedules another load,
 * and MAX load failures back off exponentially. showInterstitialAd prefers a ready Billow ad, then
 * a ready MAX ad, and otherwise starts a new load.
 */
package com.miberia.max.loader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.billow.sdk.common.callback.AdError;
import com.billow.sdk.interstitial.BillowInterstitialAd;
import com.billow.sdk.interstitial.BillowInterstitialAdListener;
import com.miberia.logger.Logger;
import com.miberia.max.config.AdEcpmInfo;
import com.miberia.max.config.AppConst;
import com.miberia.max.config.BillowAdUnitConstant;
import com.miberia.max.config.MaxAdUnitConstant;
import com.miberia.max.util.MetaDataHelper;
import com.miberia.max.util.StringUtils;

import java.util.concurrent.TimeUnit;

public class MaxInterstitialAdLoader {
    private static final String TAG = AppConst.TAG_PRE + MaxInterstitialAdLoader.class.getSimpleName();

    /**
     * Counts consecutive MAX load failures to size the retry delay; only a successful MAX load
     * resets it, so Billow successes leave it unchanged.
     */
    private int retryAttempt;
    private MaxInterstitialAd mInterstitialAd;
    private BillowInterstitialAd mBillowInterstitialAd;
    /**
     * Set true by either network's load or display callback and cleared together by
     * loadInterstitialAd.
     */
    private boolean mAdShown, mAdReady;
    /**
     * Bound to the main looper, so every delayed reload runs on the main thread;
     * removeCallbacksAndMessages(null) on it cancels all pending reloads at once.
     */
    final protected Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Delay in milliseconds before reloading after a MAX ad is hidden or fails to display.
     */
    final protected int millisecond = 3000;

    private InterstitialAdListener mInterstitialAdListener;

    /**
     * 加载 Billow 插屏广告
     */
    public void loadBillowInterstitialAd(Activity interstitialActivity) {
        // Any earlier Billow ad is destroyed before a new one replaces it, so the loader holds at
        // most one Billow instance.
        if (mBillowInterstitialAd == null) {
            Logger.d(TAG, "loadBillowInterstitialAd interstitialAd is null");
        } else {
            Logger.d(TAG, "loadBillowInterstitialAd interstitialAd destroy");
            mBillowInterstitialAd.destroy();
        }

        String billowInterstitialAdUnitId = MetaDataHelper.getMetaDataValue(interstitialActivity.getApplicationContext(), BillowAdUnitConstant.BillowInterstitialAdUnitIdPlaceholder);
        // Without an ad unit id in the manifest metadata the listener gets code -1 and the load
        // stops here; MAX is not tried as a fallback in this case.
        if(StringUtils.isNotAvailable(billowInterstitialAdUnitId)) {
            String errorMsg = "请先在清单文件中配置 BillowInterstitialAdPlacementId 占位符对应的值";
            Logger.d(TAG, "loadBillowInterstitialAd errMsg: " + errorMsg);
            if (mInterstitialAdListener != null) {
                mInterstitialAdListener.onInterstitialAdFailed(-1, errorMsg);
            }
            return;
        }

        mBillowInterstitialAd = new BillowInterstitialAd();
        mBillowInterstitialAd.loadAd(billowInterstitialAdUnitId, new BillowInterstitialAdListener() {
             @Override
             public void onAdLoaded(double ecpm) {
                Logger.d(TAG, "billow onAdLoaded");
                // The ecpm passed here is not kept; the display callback below reports revenue as
                // 0.
                mAdReady = true;

                if (mInterstitialAdListener != null) {
                    mInterstitialAdListener.onInterstitialAdReady();
                }
            }

            @Override
            public void onAdShown() {
                Logger.d(TAG, "billow onAdShown");
                
                double ecpm = 0;
                String networkPlacement = billowInterstitialAdUnitId;
                String networkName = "Billow";
                Logger.d(TAG, "onAdDisplayed revenue: " + ecpm + ", networkPlacement: " + networkPlacement + ", networkName: " + networkName);

                // Revenue is passed as a string, so this Billow path always reports "0.0".
                AdEcpmInfo adEcpmInfo = AdEcpmInfo.getAdEcpmInfo(String.valueOf(ecpm), networkPlacement, networkName);
                mAdShown = true;
                if (mInterstitialAdListener != null) {
                   mInterstitialAdListener.onInterstitialAdShowSuccess(adEcpmInfo);
                }  
            }

            @Override
            public void onAdClicked() {
                Logger.d(TAG, "billow onAdClicked");
                if (mInterstitialAdListener != null) {
                    mInterstitialAdListener.onInterstitialAdClick();
                }
            }

            @Override
            public void onAdError(AdError adError, String adUid) {
                Logger.d(TAG, "billow onAdError: errCode is " + adError.getErrorCode() + ", errMsg is " + adError.getErrorMessage());
                // A Billow error hands the request over to MAX using the same activity.
                loadMaxInterstitialAd(interstitialActivity);
            }

            @Override
            public void onAdLoadTimeout() {
                Logger.d(TAG, "billow onAdLoadTimeout");
                // A load timeout falls back to MAX the same way as an error.
                loadMaxInterstitialAd(interstitialActivity);
            }

            @Override
            public void onAdClosed() {
                Logger.d(TAG, "billow onAdClosed");
                if (mInterstitialAdListener != null) {
                    mInterstitialAdListener.onInterstitialAdClose();
                }
                // Reloads Billow directly rather than through loadInterstitialAd, so the enable
                // check, flag reset, handler cleanup and onInterstitialAdRequest are skipped here.
                loadBillowInterstitialAd(interstitialActivity);
            }

        });
    }

    /**
     * 加载 Max 插屏广告
     */
    public void loadMaxInterstitialAd(Activity interstitialActivity) {
        if (mInterstitialAd == null) {
            Logger.d(TAG, "loadMaxInterstitialAd interstitialAd is null");
        } else {
            Logger.d(TAG, "loadMaxInterstitialAd interstitialAd destroy");
            mInterstitialAd.destroy();
        }

        String maxInterstitialAdUnitId = MetaDataHelper.getMetaDataValue(interstitialActivity.getApplicationContext(), MaxAdUnitConstant.MaxInterstitialAdUnitIdPlaceholder);
        if(StringUtils.isNotAvailable(maxInterstitialAdUnitId)) {
            String errorMsg = "请先在清单文件中配置 MaxInterstitialAdUnitId 占位符对应的值";
            Logger.d(TAG, "loadMaxInterstitialAd errMsg: " + errorMsg);
            if (mInterstitialAdListener != null) {
                mInterstitialAdListener.onInterstitialAdFailed(-1, errorMsg);
            }
            return;
        }

        // The MAX ad is built for the activity passed in, which the closures below also keep for
        // later reloads.
        mInterstitialAd =  new MaxInterstitialAd(maxInterstitialAdUnitId, interstitialActivity);
        mInterstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                Logger.d(TAG, "onAdLoaded");
                // Ready is signalled on each network's load without regard to which one loaded.
                mAdReady = true;

                if (mInterstitialAdListener != null) {
                    mInterstitialAdListener.onInterstitialAdReady();
                }

                // 重置重试次数为 0
                retryAttempt = 0;

                // 获取 ECPM 相关
                double ecpm = ad.getRevenue();
                // Revenue and network details at load time are only logged; they reach the
                // listener solely through onAdDisplayed.
                String networkName = ad.getNetworkName();
                String networkPlacement = ad.getNetworkPlacement();
                Log.d(TAG, "onAdLoaded revenue: " + ecpm + ", networkPlacement: " + networkPlacement + ", networkName: " + networkName);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                // 获取 ECPM 相关
                double ecpm = ad.getRevenue();
                String networkName = ad.getNetworkName();
                String networkPlacement = ad.getNetworkPlacement();
                Logger.d(TAG, "onAdDisplayed revenue: " + ecpm + ", networkPlacement: " + networkPlacement + ", networkName: " + networkName);

                AdEcpmInfo adEcpmInfo = AdEcpmInfo.getAdEcpmInfo(String.valueOf(ecpm), networkPlacement, networkName);
                mAdShown = true;
                if (mInterstitialAdListener != null) {
                    mInterstitialAdListener.onInterstitialAdShowSuccess(adEcpmInfo);
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Logger.d(TAG, "onAdHidden");
                if (mInterstitialAdListener != null) {
                    mInterstitialAdListener.onInterstitialAdClose();
                }
                // After the ad is hidden, a full load starts 3000 ms later, beginning again with
                // Billow rather than MAX.
                handler.postDelayed(()-> {
                    Logger.d(TAG, "onAdHidden: 预加载下一个广告");
                    loadInterstitialAd(interstitialActivity);
                }, millisecond);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Logger.d(TAG, "onAdClicked");
                if (mInterstitialAdListener != null) {
                    mInterstitialAdListener.onInterstitialAdClick();
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // The failure is forwarded first, then a retry is scheduled; for example
                // retryAttempt 1 waits 2^1 = 2 s, 3 waits 8 s, and 7 caps at 2^6 = 64 s.
                int errCode = error.getCode();
                String errMsg = error.getMessage();
                Logger.d(TAG, "onAdLoadFailed adUnitId: " + adUnitId + ", errCode: " + errCode + ", errMsg: " + errMsg);
                if (mInterstitialAdListener != null) {
                    mInterstitialAdListener.onInterstitialAdFailed(errCode, errMsg);
                }

                // 插屏广告加载失败后，重试次数累加
                retryAttempt++;
                // 根据重试次数计算延迟时间
                // 这里使用指数退避策略，每次重试失败后延迟时间变为原来的两倍，最大延迟时间为 64 秒
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
                // 延迟一定的时间后重新请求插屏广告
                handler.postDelayed(() -> {
                    Logger.d(TAG, "onAdLoadFailed: 重新请求插屏广告");
                    // The retry goes through loadInterstitialAd, so it starts with Billow again
                    // and MAX is reached only if Billow fails once more.
                    loadInterstitialAd(interstitialActivity);
                }, delayMillis);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // A display failure is reported through onInterstitialAdShowFailed, not the
                // load-failure callback, and does not touch retryAttempt.
                int errCode = error.getCode();
                String errMsg = error.getMessage();
                Logger.e(TAG, "onAdDisplayFailed errCode: " + errCode + ", errMsg: " + errMsg);
                if (mInterstitialAdListener != null) {
                    mInterstitialAdListener.onInterstitialAdShowFailed(errCode, errMsg);
                }
                // Reloads after the fixed 3000 ms delay with no backoff.
                handler.postDelayed(() -> {
                    Logger.d(TAG, "onAdDisplayFailed: 重新请求插屏广告");
                    loadInterstitialAd(interstitialActivity);
                }, millisecond);
            }
        });

        // Load the interstitial ad
        mInterstitialAd.loadAd();
    }

    /**
     * 加载插屏广告
     */
    public void loadInterstitialAd(Activity interstitialActivity) {
        Logger.d(TAG, "loadInterstitialAd");
        // When the flag is false nothing is loaded and the listener hears nothing, not even
        // onInterstitialAdRequest.
        if (MaxAdUnitConstant.INTERSTITIAL_ENABLE) {
            Logger.d(TAG, "loadInterstitialAd: 服务端配置可以展示插屏广告");
        } else {
            Logger.d(TAG, "loadInterstitialAd: 服务端配置不展示插屏广告");
            return;
        }

        // A reload still pending from an earlier load is dropped, since this load replaces it.
        handler.removeCallbacksAndMessages(null);
        // Only Billow is requested here; MAX is loaded only from Billow's error or timeout
        // callbacks. The flags below are reset after this call has started the load.
        loadBillowInterstitialAd(interstitialActivity);
        mAdShown = false;
        mAdReady = false;
        Logger.d(TAG, "加载插屏广告");
        if (mInterstitialAdListener != null) {
            mInterstitialAdListener.onInterstitialAdRequest();
        }
    }

    /**
     * 展示插屏广告
     */
    public void showInterstitialAd(Activity interstitialActivity) {
        // Billow takes priority whenever both networks have a ready ad.
        if (mBillowInterstitialAd != null && mBillowInterstitialAd.isReady()) {
            mBillowInterstitialAd.showAd(interstitialActivity);
            if (mInterstitialAdListener != null) {
                // Fires as soon as showAd is requested; the network's confirmation arrives
                // separately as onInterstitialAdShowSuccess.
                mInterstitialAdListener.onInterstitialAdShow();
            }   
        } else if (mInterstitialAd != null && mInterstitialAd.isReady()) {
            mInterstitialAd.showAd();
            if (mInterstitialAdListener != null) {
                mInterstitialAdListener.onInterstitialAdShow();
            }
        } else {
            // With no ad ready this call shows nothing and only starts a load, so the caller has
            // to call again after onInterstitialAdReady.
            loadInterstitialAd(interstitialActivity);
        }
    }

    /**
     * Destroy
     */
    public void destroy() {
        Logger.d(TAG, "destroy");
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }
        if (mBillowInterstitialAd != null) {
            mBillowInterstitialAd.destroy();
        }
        // Pending delayed reloads are cancelled as well, so none fire after destroy; the ad fields
        // still hold their references.
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isAdShown() {
        return mAdShown;
    }

    /**
     * Add interstitialAd listener
     */
    public void addInterstitialAdListener(InterstitialAdListener interstitialAdListener) {
        // Only one listener is kept; a new one replaces the previous, and null is allowed because
        // every call site checks for it.
        this.mInterstitialAdListener = interstitialAdListener;
    }

    /**
     * Callbacks shared by both networks, so a receiver cannot tell from the event alone which
     * network produced it, except through the network name in AdEcpmInfo.
     */
    public interface InterstitialAdListener {

        /**
         * 请求插屏广告
         */
        void onInterstitialAdRequest();

        /**
         * 插屏广告准备好了
         */
        void onInterstitialAdReady();

        /**
         * 插屏广告加载失败
         *
         * @param code 错误码
         * @param msg  错误信息
         */
        void onInterstitialAdFailed(int code, String msg);

        /**
         * 插屏广告播放成功
         *
         * @param adEcpmInfo {@link AdEcpmInfo}
         */
        void onInterstitialAdShowSuccess(AdEcpmInfo adEcpmInfo);

        /**
         * 插屏广告播放失败
         *
         * @param code 错误码
         * @param msg  错误信息
         */
        void onInterstitialAdShowFailed(int code, String msg);

        /**
         * 插屏广告点击
         */
        void onInterstitialAdClick();

        /**
         * 插屏广告显示了
         */
        void onInterstitialAdShow();

        /**
         * 插屏广告关闭了
         */
        void onInterstitialAdClose();

    }

}
