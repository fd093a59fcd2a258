/*
 * Loads and shows one rewarded video ad, trying the Billow network first and falling back to an
 * AppLovin MAX rewarded ad when Billow reports an error or a load timeout. loadRewardVideoAd is
 * the entry point: it clears the ready and shown flags, drops pending reloads on the main-thread
 * handler and starts the Billow load. showRewardVideoAd uses a ready Billow ad first, then a ready
 * MAX ad, and otherwise starts a new load. Callbacks from both networks go to one optional
 * RewardVideoAdListener, and closes or failures start or schedule the next load until destroy
 * cancels the handler and releases both ads.
 */
package com.miberia.max.loader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.billow.sdk.common.callback.AdError;
import com.billow.sdk.rewarded.BillowRewardedAd;
import com.billow.sdk.rewarded.BillowRewardedAdListener;
import com.miberia.logger.Logger;
import com.miberia.max.config.AdEcpmInfo;
import com.miberia.max.config.AppConst;
import com.miberia.max.config.BillowAdUnitConstant;
import com.miberia.max.config.MaxAdUnitConstant;
import com.miberia.max.util.MetaDataHelper;
import com.miberia.max.util.StringUtils;

import java.util.concurrent.TimeUnit;

public class MaxRewardVideoAdLoader {

    private static final String TAG = AppConst.TAG_PRE + MaxRewardVideoAdLoader.class.getSimpleName();

    /**
     * Counts MAX load failures since the last MAX load success; it is reset to 0 in the MAX
     * onAdLoaded and sets the exponent of the retry backoff in onAdLoadFailed.
     */
    private int retryAttempt;
    /**
     * Fixed 3000 ms delay before reloading after a MAX ad is hidden or fails to display.
     */
    protected final int millisecond = 3 * 1000;
    /**
     * Bound to the main looper so delayed reloads run on the UI thread; loadRewardVideoAd and
     * destroy each remove every pending callback on it.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Each load method destroys the instance it previously held before replacing it, so at most
     * one ad per network is alive.
     */
    private MaxRewardedAd mRewardedAd;
    private BillowRewardedAd mBillowRewardedAd;
    private RewardVideoAdListener mRewardVideoAdListener;

    /**
     * Set true when either network reports a load and cleared only at the start of
     * loadRewardVideoAd, together with mAdShown.
     */
    private boolean mAdReady;
    private boolean mAdShown;

    public MaxRewardVideoAdLoader() {
    }

    /**
     * Releases any earlier Billow ad and reads the unit id from manifest meta-data; if the id is
     * missing it reports failure and stops there without falling back to MAX. Otherwise a load
     * error or timeout on the new ad hands off to loadMaxRewardedAd with the same activity.
     */
    public void loadBillowRewardedAd(Activity rewardActivity) {
        if (mBillowRewardedAd == null) {
            Logger.d(TAG, "loadBillowRewardedAd rewardAd is null");
        } else {
            Logger.d(TAG, "loadBillowRewardedAd rewardAd destroy");
            mBillowRewardedAd.destroy();
        }

        String billowRewardedAdUnitId = MetaDataHelper.getMetaDataValue(rewardActivity.getApplicationContext(), BillowAdUnitConstant.BillowRewardedAdUnitIdPlaceholder);
        // A missing id is reported as errCode -1, synchronously, before loadRewardVideoAd fires
        // onRewardVideoAdRequest.
        if (StringUtils.isNotAvailable(billowRewardedAdUnitId)) {
            String errMsg = "请先在清单文件中配置 MaxRewardedVideoAdUnitId 占位符对应的值";
            Logger.d(TAG, "loadBillowRewardedAd errMsg: " + errMsg);
            if (mRewardVideoAdListener != null) {
                mRewardVideoAdListener.onRewardVideoAdFailed(-1, errMsg);
            }
            return;
        }

        // A new BillowRewardedAd is created for every load rather than reusing the destroyed one.
        mBillowRewardedAd = new BillowRewardedAd();
        mBillowRewardedAd.loadAd(billowRewardedAdUnitId, new BillowRewardedAdListener() {

            @Override
            public void onAdLoaded(double cpm) {
                Logger.d(TAG, "billow onAdLoaded");
                mAdReady = true;
                if (mRewardVideoAdListener != null) {
                    mRewardVideoAdListener.onRewardVideoAdLoad();
                }
            }

            @Override
            public void onAdCached() {
                Logger.d(TAG, "billow onAdCached");
            }

            @Override
            public void onAdRewarded() {
                Logger.d(TAG, "billow onAdRewarded");
                if (mRewardVideoAdListener != null) {
                    mRewardVideoAdListener.onRewardVideoAdReward();
                }
            }

            @Override
            public void onAdShown() {
                Logger.d(TAG, "billow onAdShown");
                // Billow gives no revenue here, so the ecpm info always carries
                // String.valueOf(0.0), which is "0.0", with the Billow unit id as placement.
                double revenue = 0;
                String networkPlacement = billowRewardedAdUnitId;
                String networkName = "Billow";
                Logger.d(TAG, "onAdDisplayed revenue: " + revenue + ", networkPlacement: " + networkPlacement + ", networkName: " + networkName);
                AdEcpmInfo adEcpmInfo = AdEcpmInfo.getAdEcpmInfo(String.valueOf(revenue), networkPlacement, networkName);
                mAdShown = true;
                if (mRewardVideoAdListener != null) {
                    mRewardVideoAdListener.onRewardVideoAdPlaySuccess(adEcpmInfo);
                }
            }

            @Override
            public void onAdClicked() {
                Logger.d(TAG, "billow onAdClicked");
                if (mRewardVideoAdListener != null) {
                    mRewardVideoAdListener.onRewardVideoAdClick();
                }
            }

            @Override
            public void onAdError(AdError adError, String placementId) {
                String errMsg = "billow onAdError: errCode is " + adError.getErrorCode() + ", errMsg is " + adError.getErrorMessage();
                Logger.d(TAG, errMsg);
                loadMaxRewardedAd(rewardActivity);
            }

            @Override
            public void onAdLoadTimeout() {
                Logger.d(TAG, "billow onAdLoadTimeout");
                loadMaxRewardedAd(rewardActivity);
            }

            @Override
            public void onAdClosed() {
                Logger.d(TAG, "billow onAdClosed");
                if (mRewardVideoAdListener != null) {
                    mRewardVideoAdListener.onRewardVideoAdClose();
                }
                loadBillowRewardedAd(rewardActivity);
            }
        });
    }

    /**
     * Same structure as the Billow loader: destroy the old ad, read the unit id from meta-data,
     * report -1 if it is missing, then build and load a new ad.
     */
    public void loadMaxRewardedAd(Activity rewardActivity) {
        if (mRewardedAd == null) {
            Logger.d(TAG, "loadRewardVideoAd rewardAd is null");
        } else {
            Logger.d(TAG, "loadRewardVideoAd rewardAd destroy");
            mRewardedAd.destroy();
        }

        String maxRewardedVideoAdUnitId = MetaDataHelper.getMetaDataValue(rewardActivity.getApplicationContext(), MaxAdUnitConstant.MaxRewardedVideoAdUnitIdPlaceholder);
        if (StringUtils.isNotAvailable(maxRewardedVideoAdUnitId)) {
            String errMsg = "请先在清单文件中配置 " + MaxAdUnitConstant.MaxRewardedVideoAdUnitIdPlaceholder + " 占位符对应的值";
            Logger.d(TAG, "loadRewardVideoAd errMsg: " + errMsg);
            if (mRewardVideoAdListener != null) {
                mRewardVideoAdListener.onRewardVideoAdFailed(-1, errMsg);
            }
            return;
        }

        // The listener is attached before loadAd is called so that no load callback is missed.
        mRewardedAd = MaxRewardedAd.getInstance(maxRewardedVideoAdUnitId, rewardActivity);
        mRewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
                Logger.d(TAG, "onUserRewarded");
                if (mRewardVideoAdListener != null) {
                    mRewardVideoAdListener.onRewardVideoAdReward();
                }
            }

            @Override
            public void onRewardedVideoStarted(final MaxAd ad) {
                Logger.d(TAG, "onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoCompleted(final MaxAd ad) {
                Logger.d(TAG, "onRewardedVideoCompleted");
            }

            @Override
            public void onAdLoaded(final MaxAd ad) {
                Logger.d(TAG, "onAdLoaded");
                mAdReady = true;
                if (mRewardVideoAdListener != null) {
                    mRewardVideoAdListener.onRewardVideoAdLoad();
                }
                // A successful load resets the backoff so the next failure waits only 2 seconds.
                retryAttempt = 0;
                double revenue = ad.getRevenue();
                String networkName = ad.getNetworkName();
                String networkPlacement = ad.getNetworkPlacement();
                // This line logs through android.util.Log directly, unlike the other callbacks,
                // which use Logger.
                Log.d(TAG, "onAdLoaded revenue: " + revenue + ", networkPlacement: " + networkPlacement + ", networkName: " + networkName);
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                double revenue = ad.getRevenue();
                String networkName = ad.getNetworkName();
                String networkPlacement = ad.getNetworkPlacement();
                Logger.d(TAG, "onAdDisplayed revenue: " + revenue + ", networkPlacement: " + networkPlacement + ", networkName: " + networkName);
                AdEcpmInfo adEcpmInfo = AdEcpmInfo.getAdEcpmInfo(String.valueOf(revenue), networkPlacement, networkName);
                mAdShown = true;
                if (mRewardVideoAdListener != null) {
                    mRewardVideoAdListener.onRewardVideoAdPlaySuccess(adEcpmInfo);
                }
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                Logger.d(TAG, "onAdHidden");
                if (mRewardVideoAdListener != null) {
                    mRewardVideoAdListener.onRewardVideoAdClose();
                }
                // The reload runs after 3 seconds and goes through loadRewardVideoAd, so it starts
                // again from Billow, not from MAX.
                handler.postDelayed(() -> {
                    Logger.d(TAG, "onAdHidden: 预加载下一个广告");
                    loadRewardVideoAd(rewardActivity);
                }, millisecond);
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
                Logger.d(TAG, "onAdClicked");
                if (mRewardVideoAdListener != null) {
                    mRewardVideoAdListener.onRewardVideoAdClick();
                }
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                int errCode = error.getCode();
                String errMsg = error.getMessage();
                Logger.d(TAG, "onAdLoadFailed adUnitId: " + adUnitId + ", errCode: " + errCode + ", errMsg: " + errMsg);
                if (mRewardVideoAdListener != null) {
                    mRewardVideoAdListener.onRewardVideoAdFailed(errCode, errMsg);
                }
                retryAttempt++;
                // Delay is 2^min(6, retryAttempt) seconds: attempt 1 waits 2 s, attempt 3 waits 8
                // s, and attempts 6 and above wait 64 s.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
                handler.postDelayed(() -> {
                    Logger.d(TAG, "onAdLoadFailed: 重新请求激励视频广告");
                    // Because loadRewardVideoAd first tries Billow, retryAttempt only grows when
                    // Billow fails and MAX then fails again.
                    loadRewardVideoAd(rewardActivity);
                }, delayMillis);
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                int errCode = error.getCode();
                String errMsg = error.getMessage();
                Logger.e(TAG, "onAdDisplayFailed errCode: " + errCode + ", errMsg: " + errMsg);
                if (mRewardVideoAdListener != null) {
                    mRewardVideoAdListener.onRewardVideoAdPlayError(errCode, errMsg);
                }
                // Same 3 second delayed reload as after a hidden ad, again restarting from Billow.
                handler.postDelayed(() -> {
                    Logger.d(TAG, "onAdDisplayFailed: 重新请求激励视频广告");
                    loadRewardVideoAd(rewardActivity);
                }, millisecond);
            }
        });

        // Load starts only after the listener is set; results arrive through the callbacks above.
        mRewardedAd.loadAd();
    }

    /**
     * Does nothing, and fires no listener callback, when REWARD_VIDEO_ENABLE is false. When
     * enabled, the request event is fired after the Billow load has been started.
     */
    public void loadRewardVideoAd(Activity rewardActivity) {
        Logger.d(TAG, "loadRewardVideoAd");
        if (MaxAdUnitConstant.REWARD_VIDEO_ENABLE) {
            Logger.d(TAG, "loadRewardVideoAd: 服务端配置可以展示激励视频广告");
            mAdShown = false;
            mAdReady = false;
            // A reload still pending from an earlier load is dropped, since this load replaces it.
            handler.removeCallbacksAndMessages(null);
            loadBillowRewardedAd(rewardActivity);
            Logger.d(TAG, "加载激励视频广告");
            if (mRewardVideoAdListener != null) {
                mRewardVideoAdListener.onRewardVideoAdRequest();
            }
        } else {
            Logger.d(TAG, "loadRewardVideoAd: 服务端配置不展示激励视频广告");
        }
    }

    /**
     * onRewardVideoAdShow fires as soon as showAd is called, separately from
     * onRewardVideoAdPlaySuccess, which comes from the network's own display callback. When no ad
     * is ready, nothing is shown and a new load begins, so the caller has to call this again after
     * onRewardVideoAdLoad.
     */
    public void showRewardVideoAd(Activity rewardActivity) {
        if (mBillowRewardedAd != null && mBillowRewardedAd.isReady()) {
            mBillowRewardedAd.showAd(rewardActivity);
            if (mRewardVideoAdListener != null) {
                mRewardVideoAdListener.onRewardVideoAdShow();
            }
        } else if (mRewardedAd != null && mRewardedAd.isReady()) {
            mRewardedAd.showAd();
            if (mRewardVideoAdListener != null) {
                mRewardVideoAdListener.onRewardVideoAdShow();
            }
        } else {
            loadRewardVideoAd(rewardActivity);
        }
    }

    /**
     * Releases both ads and cancels pending reloads; the Billow close path reloads without the
     * handler, so it is not covered by this cancel.
     */
    public void destroy() {
        Logger.d(TAG, "destroy");
        if (mRewardedAd != null) {
            mRewardedAd.destroy();
        }
        if (mBillowRewardedAd != null) {
            mBillowRewardedAd.destroy();
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Holds a single listener; a later call replaces the earlier one, and every callback site
     * checks it for null.
     */
    public void addRewardVideoAdListener(RewardVideoAdListener rewardVideoAdListener) {
        this.mRewardVideoAdListener = rewardVideoAdListener;
    }

    /**
     * One callback set shared by both networks, so the listener cannot tell which network served
     * the ad, except through the network name in AdEcpmInfo.
     */
    public interface RewardVideoAdListener {

        void onRewardVideoAdRequest();

        void onRewardVideoAdFailed(int errCode, String errMsg);

        void onRewardVideoAdLoad();

        void onRewardVideoAdShow();

        void onRewardVideoAdClick();

        void onRewardVideoAdReward();

        void onRewardVideoAdClose();

        void onRewardVideoAdPlayError(int errCode, String errMsg);

        void onRewardVideoAdPlaySuccess(AdEcpmInfo adEcpmInfo);
    }
}
