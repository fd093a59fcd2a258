/*
 * Starts AppsFlyer when an app key is present in the manifest metadata, and otherwise returns
 * after logging. With a key it takes the shared AppsFlyerLib instance, sets its debug logging from
 * the flag, calls init with the key and a conversion listener, and then calls start to send the
 * launch. Every listener callback here only writes a debug log, covering conversion data, app-open
 * attribution and the launch request, so no result is passed on to other code.
 */
package com.miberia.analysis;

import android.app.Application;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.miberia.logger.Logger;
import com.miberia.max.util.MetaDataHelper;
import com.miberia.max.util.StringUtils;

import java.util.Map;

public class AppsFlyerManager {

    public static final String AppsFlyerAppKeyPlaceholder = "AppsFlyerAppKey";

    private static final String TAG = AppsFlyerManager.class.getSimpleName();

    public static void init(Application application, boolean debugEnable) {
        Logger.d(TAG, "init AppsFlyer");
        String appKey = MetaDataHelper.getMetaDataValue(application, AppsFlyerAppKeyPlaceholder);
        if (StringUtils.isNotAvailable(appKey)) {
            Logger.d(TAG, "init AppsFlyer appKey is empty");
            return;
        }
        Logger.d(TAG, "init AppsFlyer appKey: " + appKey);

        // init is called before start on the same instance, so the conversion listener is
        // registered before the launch is sent.
        AppsFlyerLib afl = AppsFlyerLib.getInstance();
        // Enable debugging mode
        afl.setDebugLog(debugEnable);

        afl.init(appKey, new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
                Logger.d(TAG, "onConversionDataSuccess() called with: map = [" + map + "]");
            }

            @Override
            public void onConversionDataFail(String s) {
                Logger.d(TAG, "onConversionDataFail() called with: s = [" + s + "]");
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                Logger.d(TAG, "onAppOpenAttribution() called with: map = [" + map + "]");
            }

            @Override
            public void onAttributionFailure(String s) {
                Logger.d(TAG, "onAttributionFailure() called with: s = [" + s + "]");
            }
        }, application);
        afl.start(application, appKey, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Logger.d(TAG, "Launch sent successfully, got 200 response code from server");
            }

            @Override
            public void onError(int i, String s) {
                // The error code and description from the launch request are logged on separate
                // lines; no retry is made here.
                Logger.d(TAG, "Launch failed to be sent:\n" +
                        "Error code: " + i + "\n"
                        + "Error description: " + s);
            }
        });
    }

}
