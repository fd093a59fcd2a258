/*
 * Starts Adjust attribution tracking when an app token is present in the manifest metadata. init
 * reads the token, builds an AdjustConfig whose environment follows the flag, and hands it to
 * Adjust.onCreate. It then registers activity lifecycle callbacks that forward every activity
 * resume and pause to Adjust; the other callbacks only log. Without a token nothing is configured
 * and no callbacks are registered.
 */
package com.miberia.analysis;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.miberia.logger.Logger;
import com.miberia.max.util.MetaDataHelper;
import com.miberia.max.util.StringUtils;

public class AdjustManager {

    public static final String AdjustAppTokenPlaceholder = "AdjustAppToken";

    private static final String TAG = AppsFlyerManager.class.getSimpleName();

    public static void init(Application application, boolean enable) {
        Logger.d(TAG, "init Adjust");
        String appToken = MetaDataHelper.getMetaDataValue(application, AdjustAppTokenPlaceholder);
        // An unavailable token ends init before Adjust.onCreate, so the lifecycle forwarding below
        // only exists once Adjust has been configured.
        if (StringUtils.isNotAvailable(appToken)) {
            Logger.d(TAG, "init Adjust appToken is empty");
            return;
        }
        Logger.d(TAG, "init Adjust appToken: " + appToken);
        // The flag picks the environment: true gives the sandbox, false gives production.
        String environment = enable ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(application, appToken, environment);
        config.setLogLevel(LogLevel.INFO);
        Adjust.onCreate(config);

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Logger.d(TAG, "onActivityCreated");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Logger.d(TAG, "onActivityStarted");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Logger.d(TAG, "onActivityResumed");
                // Resume and pause are forwarded for each activity, so moving from one activity to
                // another yields a pause for the first and a resume for the second.
                Adjust.onResume();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Logger.d(TAG, "onActivityPaused");
                Adjust.onPause();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Logger.d(TAG, "onActivityStopped");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                Logger.d(TAG, "onActivitySaveInstanceState");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Logger.d(TAG, "onActivityDestroyed");
            }
        });
    }

}
