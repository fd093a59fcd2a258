// Stand-in for the AppLovin MAX SDK: plain placeholder ads, no network.
package com.applovin.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

/**
 * One SDK per application, initialised when the manifest has an "applovin.sdk.key".
 */
public class AppLovinSdk {

    private static Context sApplication;
    private static AppLovinSdk sInstance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private String mediationProvider;
    private boolean initialised;

    public interface SdkInitializationListener {

        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    /**
     * The SDK of the context's application; another application gets a fresh, uninitialised one.
     */
    public static synchronized AppLovinSdk getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (sInstance == null || sApplication != application) {
            sApplication = application;
            sInstance = new AppLovinSdk();
        }
        return sInstance;
    }

    /**
     * Answers on the main looper; the SDK is initialised only with a non-empty sdk key.
     */
    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        AppLovinSdk sdk = getInstance(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            sdk.initialised = !TextUtils.isEmpty(sdkKey(context));
            // The country code here is the device locale's country, while AppLovin MAX takes it
            // from its servers during initialisation.
            listener.onSdkInitialized(new AppLovinSdkConfiguration(Locale.getDefault().getCountry()));
        });
    }

    private static String sdkKey(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object key = metaData == null ? null : metaData.get("applovin.sdk.key");
            return key == null ? null : key.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public boolean isInitialized() {
        return initialised;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    /**
     * No debugger screen here: logs the SDK state instead.
     */
    public void showMediationDebugger() {
        // This stub only writes a log line, whereas AppLovin MAX opens its mediation debugger
        // screen.
        Log.d("AppLovinSdk", "mediation debugger: provider=" + mediationProvider + ", initialised=" + initialised);
    }
}
