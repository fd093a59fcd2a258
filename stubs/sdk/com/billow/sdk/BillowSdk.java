// Stand-in for the Billow ad SDK: plain placeholder ads, no network.
package com.billow.sdk;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.billow.sdk.common.callback.AdError;

/**
 * Static SDK state: initialised by {@link #init} with a non-empty app id.
 */
public class BillowSdk {

    private static boolean sInitialised;
    private static int sCcpa, sGdpr, sCoppa;

    /**
     * Succeeds with a non-empty app id, else reports a failure; debug logs the outcome.
     */
    public static void init(Application application, String appId, InitialListener listener, boolean debug) {
        sInitialised = !TextUtils.isEmpty(appId);
        if (debug) {
            Log.d("BillowSdk", "init " + application.getPackageName() + " initialised=" + sInitialised);
        }
        if (sInitialised) {
            listener.success();
        } else {
            listener.failure("app id is empty");
        }
    }

    public static void setCCPA(int value) {
        sCcpa = value;
    }

    public static void setGDPR(int value) {
        sGdpr = value;
    }

    public static void setCOPPA(int value) {
        sCoppa = value;
    }

    /**
     * For the ads: the error a load of this placement gets, or null when it loads.
     */
    public static AdError loadError(String placementId) {
        if (!sInitialised) {
            return new AdError(1, "sdk not initialised");
        }
        if (TextUtils.isEmpty(placementId)) {
            return new AdError(2, "placement id is empty");
        }
        return null;
    }
}
