/*
 * Starts the ad stack at app launch: it initializes the Billow SDK with an app id read through
 * MetaDataHelper and sets its privacy flags, then configures AppLovin for MAX mediation and
 * initializes it. Splash ad loading starts only from the AppLovin initialization callback. In
 * debug mode, a delayed task on the shared main-thread handler opens the mediation debugger.
 */
package com.miberia.max;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;
import com.billow.sdk.BillowSdk;
import com.billow.sdk.InitialListener;
import com.miberia.logger.Logger;
import com.miberia.max.config.AppConst;
import com.miberia.max.config.BillowAdUnitConstant;
import com.miberia.max.loader.MaxSplashAdLoader;
import com.miberia.max.util.MetaDataHelper;

import java.util.List;

public class MaxSDKManager {

    private static final String TAG = AppConst.TAG_PRE + MaxSDKManager.class.getSimpleName();

    /**
     * Bound to the main looper, so posted tasks such as the debugger launch run on the UI thread.
     */
    protected static final Handler handler = new Handler(Looper.getMainLooper());

    public static void init(Application application, boolean debug) {
        long start = System.currentTimeMillis();
        Logger.d(TAG, "init start: " + start);
        String billowAppId = MetaDataHelper.getMetaDataValue(application, BillowAdUnitConstant.BillowAppIdPlaceholder);
        BillowSdk.init(application, billowAppId, new InitialListener() {
            @Override
            public void success() {
                Logger.d(TAG, "billow init success");
            }

            @Override
            public void failure(String e) {
                Logger.d(TAG, "billow init failure, error is " + e);
            }
        }, debug);
        BillowSdk.setCCPA(0);
        BillowSdk.setGDPR(1);
        BillowSdk.setCOPPA(2);

        AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(application);
        appLovinSdk.setMediationProvider("max");
        // These settings are applied before initializeSdk is called, so they are in place when the
        // SDK starts.
        appLovinSdk.getSettings().setVerboseLogging(debug);
        if (debug) {
            // Opens the mediation debugger once, 15 seconds after init
            handler.postDelayed(() -> {
                appLovinSdk.showMediationDebugger();
                // Passing null clears every pending callback and message on this shared handler,
                // not just this task.
                handler.removeCallbacksAndMessages(null);
            }, 15000);

        }
        AppLovinSdk.initializeSdk(application, configuration -> {
            String countryCode = configuration.getCountryCode();
            List<String> enabledAmazonAdUnitIds = configuration.getEnabledAmazonAdUnitIds();
            Logger.d(TAG, "init success, countryCode=" + countryCode + ", enabledAmazonAdUnitIds=" + enabledAmazonAdUnitIds);
            // AppLovin SDK is initialized, start loading ads
            MaxSplashAdLoader.getInstance().loadSplashAd(application);
        });
        long end = System.currentTimeMillis();
        // The total covers only this method's own calls; listener work that runs later is not
        // counted.
        Logger.d(TAG, "init end: " + end + ", total=" + (end - start));
    }
}
