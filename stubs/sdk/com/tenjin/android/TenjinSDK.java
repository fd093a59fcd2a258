// Stand-in for the Tenjin attribution SDK: keeps the key and store and logs the connect.
package com.tenjin.android;

import android.content.Context;
import android.util.Log;

public class TenjinSDK {

    public enum AppStoreType {
        googleplay
    }

    private static TenjinSDK sInstance;

    private final String mApiKey;
    private AppStoreType mAppStore;

    private TenjinSDK(String apiKey) {
        mApiKey = apiKey;
    }

    /**
     * One instance per api key: a different key makes a new one.
     */
    public static TenjinSDK getInstance(Context context, String apiKey) {
        if (sInstance == null || !sInstance.mApiKey.equals(apiKey)) {
            sInstance = new TenjinSDK(apiKey);
        }
        return sInstance;
    }

    public void setAppStore(AppStoreType appStore) {
        mAppStore = appStore;
    }

    public void connect() {
        // Only logs here, while Tenjin's connect reports the app open to its servers.
        Log.i("TenjinSDK", "connect apiKey=" + mApiKey + " appStore=" + mAppStore);
    }
}
