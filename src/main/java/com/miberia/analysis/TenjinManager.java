/*
 * Connects the Tenjin SDK for the Google Play store when a Tenjin app key is found in the manifest
 * metadata; with no usable key it logs and returns without touching the SDK. Otherwise it takes
 * the SDK instance for that context and key, sets the store type, and only then calls connect.
 */
package com.miberia.analysis;

import android.content.Context;

import com.miberia.logger.Logger;
import com.miberia.max.util.MetaDataHelper;
import com.miberia.max.util.StringUtils;
import com.tenjin.android.TenjinSDK;

public class TenjinManager {

    public static final String TenjinAppKeyPlaceholder = "TenjinAppKey";

    private static final String TAG = TenjinManager.class.getSimpleName();

    public static void init(Context context) {
        Logger.d(TAG, "init Tenjin");
        String appKey = MetaDataHelper.getMetaDataValue(context, TenjinAppKeyPlaceholder);
        if (StringUtils.isNotAvailable(appKey)) {
            Logger.d(TAG, "init Tenjin appKey is empty");
            return;
        }
        Logger.d(TAG, "init Tenjin appKey: " + appKey);
        TenjinSDK instance = TenjinSDK.getInstance(context, appKey);
        instance.setAppStore(TenjinSDK.AppStoreType.googleplay);
        instance.connect();
    }

}
