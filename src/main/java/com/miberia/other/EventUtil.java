/*
 * Sends one named event to Firebase Analytics, AppsFlyer and Adjust in a single call, with no
 * extra parameters for any of them. The public constants are event names that callers pass as
 * eventId. trackEvent does not check that the name is one of them, so any string goes unchanged to
 * all three services.
 */
package com.miberia.other;

import android.content.Context;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.miberia.logger.Logger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

public class EventUtil {

    public static final String TAG = EventUtil.class.getSimpleName();

    /**
     * The two purchase groups use the same suffixes for connection, payment, cancellation, failure
     * and ownership outcomes, so the two products can be compared event by event.
     */
    public static final String REMOVE_ADS = "_RemoveAds";
    public static final String REMOVE_ADS_CONNECT_SUCCESS = "_RemoveAds_Connect_Success";
    public static final String REMOVE_ADS_CONNECT_FAILED = "_RemoveAds_Connect_Failed";
    public static final String REMOVE_ADS_PAY_SUCCESS = "_RemoveAds_Pay_Success";
    public static final String REMOVE_ADS_PURCHASE_FAILED = "_RemoveAds_Purchase_Failed";
    public static final String REMOVE_ADS_CANCEL_PAYMENT = "_RemoveAds_Cancel_Payment";
    public static final String REMOVE_ADS_TRANSACTION_FAILED = "_RemoveAds_Transaction_Failed";
    public static final String REMOVE_ADS_NOT_PURCHASED = "_RemoveAds_Not_Purchased";
    public static final String REMOVE_ADS_HAD_PURCHASED = "_RemoveAds_Had_Purchased";
    public static final String REMOVE_ADS_NOT_SUPPORT_SALES = "_RemoveAds_Not_Support_Sales";

    public static final String ICON_PACK = "_IconPack";
    public static final String ICON_PACK_CONNECT_SUCCESS = "_IconPack_Connect_Success";
    public static final String ICON_PACK_CONNECT_FAILED = "_IconPack_Connect_Failed";
    public static final String ICON_PACK_PAY_SUCCESS = "_IconPack_Pay_Success";
    public static final String ICON_PACK_PURCHASE_FAILED = "_IconPack_Purchase_Failed";
    public static final String ICON_PACK_CANCEL_PAYMENT = "_IconPack_Cancel_Payment";
    public static final String ICON_PACK_TRANSACTION_FAILED = "_IconPack_Transaction_Failed";
    public static final String ICON_PACK_NOT_PURCHASED = "_IconPack_Not_Purchased";
    public static final String ICON_PACK_HAD_PURCHASED = "_IconPack_Had_Purchased";
    public static final String ICON_PACK_NOT_SUPPORT_SALES = "_IconPack_Not_Support_Sales";

    public static final String DISPLAY_ICON_PACK_TAB = "_tabclick";
    public static final String DISPLAY_ICON_PACK_REWARD = "_watchrewarded_show";
    public static final String CLICK_ICON_PACK_REWARD = "_watchrewarded_click_ok";
    public static final String CLOSE_ICON_PACK_REWARD = "_watchrewarded_click_cancel";
    public static final String DISPLAY_ICON_PACK_PURCHASE = "_purchase_show";
    public static final String CLICK_ICON_PACK_PURCHASE = "_purchase_click_ok";
    public static final String CLOSE_ICON_PACK_PURCHASE = "_purchase_click_cancel";

    public static final String DISPLAY_GOTO_AMAZON = "_gotoamazon_show";
    public static final String CLICK_GOTO_AMAZON = "_gotoamazon_click_ok";
    public static final String CLOSE_GOTO_AMAZON = "_gotoamazon_click_cancel";

    public static final String ADD_GIF_EXPLORE_SHOW = "AddLaunchGIF_Explore_show";
    public static final String ADD_GIF_CLICK = "AddLaunchGIF_GIF_click";
    public static final String ADD_GIF_FAVORITES_SHOW = "AddLaunchGIF_MyFavorites_show";

    public static final String CHANGED_ICON_NO_GIF = "IconChangedResult_withoutGIF_succeed";
    public static final String CHANGED_ICON_GIF = "IconChangedResult_withGIF_succeed";

    // 上报事件
    public static void trackEvent(Context context, String eventId) {
        Logger.d(TAG, "trackEvent eventId: " + eventId);

        // Firebase Event
        Bundle bundle = new Bundle();
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent(eventId, bundle);

        // AppsFlyer Event
        HashMap<String, Object> eventValues = new HashMap<>();

        // The AppsFlyer result arrives asynchronously through the listener and is only logged.
        // trackEvent returns before that result and reports no failure to its caller.
        AppsFlyerLib.getInstance().logEvent(context, eventId, eventValues, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Logger.d(TAG, "trackEvent AppsFlyer Success");
            }

            @Override
            public void onError(int errCode, String errMsg) {
                Logger.d(TAG, "trackEvent AppsFlyer onError: errCode=" + errCode + ", errMsg=" + errMsg);
            }
        });

        // Adjust Event
        AdjustEvent adjustEvent = new AdjustEvent(eventId);
        Adjust.trackEvent(adjustEvent);
    }
}
