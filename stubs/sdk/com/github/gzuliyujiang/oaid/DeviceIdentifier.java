// Stand-in for the OAID library's DeviceIdentifier: ids from system settings and telephony, no OAID.
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public final class DeviceIdentifier {

    private static Application sApplication;

    private DeviceIdentifier() {
    }

    public static void register(Application application) {
        // This stub only keeps the application, whereas the OAID library's register also starts
        // fetching the OAID in the background.
        sApplication = application;
    }

    /**
     * The phone's IMEI, or "" where the phone does not give it to apps.
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager == null ? null : manager.getImei();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Always "": the OAID needs the phone maker's service.
     */
    public static String getOAID(Context context) {
        return "";
    }

    /**
     * The first non-empty of Android ID, IMEI and OAID of the registered application; "" if none.
     */
    public static String getClientId() {
        if (sApplication == null) {
            return "";
        }
        for (String id : new String[]{getAndroidID(sApplication), getIMEI(sApplication), getOAID(sApplication)}) {
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
        }
        return "";
    }
}
