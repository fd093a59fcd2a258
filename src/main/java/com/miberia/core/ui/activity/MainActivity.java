/*
 * Bridges a Unity game and native Android services. Unity calls the public methods here, and every
 * reply goes back as a string through androidCallUnity. onEvent parses the caller's JSON into a
 * LogJsonEntity, adds device, locale, screen and package details, picks a target URL and posts the
 * entity through RequestHelper, then relays the response or error text to Unity on the UI thread.
 * The remove-ads flow shows a GooglePayDialog and connects a GooglePayModel after a delay, and its
 * outcomes arrive through the GooglePayController overrides, which show messages and record
 * EventUtil events. State shared across calls lives in SharedPreferences flags and the inherited
 * handler.
 */
package com.miberia.core.ui.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.miberia.analysis.TenjinManager;
import com.miberia.core.http.request.LogJsonEntity;
import com.miberia.core.http.request.RequestHelper;
import com.miberia.core.http.response.SdkResponse;
import com.miberia.core.other.DeviceHelper;
import com.miberia.core.other.SharedPreferencesHelper;
import com.miberia.core.tool.Md5Utils;
import com.miberia.logger.EventCode;
import com.miberia.logger.Logger;
import com.miberia.max.R;
import com.miberia.other.EventUtil;
import com.miberia.pay.GooglePayController;
import com.miberia.pay.GooglePayDialog;
import com.miberia.pay.GooglePayModel;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * handler and TAG are not declared here; they come from the superclass chain, along with the
 * initView and initData hooks overridden below.
 */
public class MainActivity extends CommonActivity implements GooglePayController {

    /**
     * Delay in milliseconds between the remove-ads wait dialog appearing and the Google Play
     * connection starting, so 3000 keeps the wait dialog up for three seconds first; being
     * protected, a subclass can change it.
     */
    protected int loadingMillis = 3000;

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initData() {
        super.initData();
        // TenjinManager is set up after the superclass finishes its own data initialisation, on
        // each initData call.
        TenjinManager.init(this);
        handler.postDelayed(() -> {
        }, 5000);

    }

    /**
     * Lets Unity log an event; json must describe a LogJsonEntity. On the network path, the POST's
     * response body or an SdkResponse carrying the error message is later delivered back through
     * androidCallUnity.
     */
    public void onEvent(String json) {
        Logger.d(TAG, "onEvent: json: " + json);
        Context context = getApplicationContext();
        Gson gson = new Gson();
        // Null or empty input is answered at once with an SdkResponse explaining the problem, and
        // no request is sent.
        if (TextUtils.isEmpty(json)) {
            SdkResponse response = new SdkResponse();
            response.setMsg("json cannot be empty");
            androidCallUnity(gson.toJson(response));
            Logger.d(TAG, "onEvent: json cannot be empty");
        } else {
            Logger.d(TAG, "onEvent: normal json");
            final PackageManager pm = context.getPackageManager();
            final String bundleId = context.getPackageName();
            final String imei = DeviceIdentifier.getIMEI(context);
            DeviceIdentifier.getAndroidID(context);
            final String oaid = DeviceIdentifier.getOAID(context);
            final int networkType = DeviceHelper.getConnectionType(context);
            final int deviceType = DeviceHelper.isTablet(context) ? 1 : 0;
            Resources resources = context.getResources();
            Locale locale = resources.getConfiguration().locale;
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            // Fields Unity supplies come from the parsed JSON; the setters below overwrite the
            // device and app fields, so any values Unity sent for those are replaced.
            LogJsonEntity logJsonEntity = gson.fromJson(json, LogJsonEntity.class);
            logJsonEntity.setOs(0);
            logJsonEntity.setDeviceType(deviceType);
            // The OAID fills both the ifa and the oaid fields.
            logJsonEntity.setIfa(oaid);
            logJsonEntity.setOaid(oaid);
            logJsonEntity.setImei(imei);
            // imeimd5 holds the MD5 of the same IMEI string stored just above.
            logJsonEntity.setImeimd5(Md5Utils.md5(imei));

            logJsonEntity.setTimestampNum(System.currentTimeMillis());
            String sessionId = EventCode.getSessionId();
            Logger.d(TAG, "onEvent sessionId: " + sessionId);
            // The session ID from EventCode is reused as the request ID.
            logJsonEntity.setRequestId(sessionId);
            logJsonEntity.setBundleId(bundleId);
            logJsonEntity.setDeviceNetworkType(networkType);
            logJsonEntity.setScreenWidth(displayMetrics.widthPixels);
            logJsonEntity.setScreenHeight(displayMetrics.heightPixels);
            logJsonEntity.setLanguage(locale.getLanguage());
            logJsonEntity.setBrand(Build.BRAND);
            logJsonEntity.setModel(Build.MODEL);
            logJsonEntity.setOsv(Build.VERSION.RELEASE);
            logJsonEntity.setCurrentBundle(bundleId);
            logJsonEntity.setGameName(logJsonEntity.getGameName());
            // If the package lookup fails, the version and install-time fields keep whatever the
            // parsed JSON held, and the event is still sent.
            try {
                PackageInfo info = pm.getPackageInfo(bundleId, 0);
                logJsonEntity.setVersionName(info.versionName);
                logJsonEntity.setVersionCode(info.versionCode);
                logJsonEntity.setFirstInstallTime(info.firstInstallTime);
                logJsonEntity.setLastUpdateTime(info.lastUpdateTime);
                logJsonEntity.setGameVersionCode(info.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.d(TAG, "onEvent error: " + e.getMessage());
            }
            // The flag starts false, so the first run reports isFirstActive 1 and stores true;
            // every later run reads true and reports 0.
            boolean isFirstLaunch = SharedPreferencesHelper.getBoolean(context, "app_first_launch", false);
            logJsonEntity.setIsFirstActive(isFirstLaunch ? 0 : 1);
            if (!isFirstLaunch) {
                SharedPreferencesHelper.saveBoolean(context, "app_first_launch", true);
            }
            String ipUrl = logJsonEntity.getIpUrl();
            Integer portUrl = logJsonEntity.getPortUrl();
            String pathUrl = logJsonEntity.getPathUrl();
            String url;
            if (TextUtils.isEmpty(ipUrl)) {
                url = "http://game.example/demand/heartbeat/log/source";
            } else {
                if (portUrl != null && portUrl != 0) {
                    url = "http://" + ipUrl + ":" + portUrl + pathUrl;
                    Logger.d(TAG, "onEvent: 携带端口号拼接");
                } else {
                    url = "http://" + ipUrl + pathUrl;
                    Logger.d(TAG, "onEvent: 无端口号拼接");
                }
            }
            Logger.d(TAG, "onEvent url: " + url);
            Logger.d(TAG, "onEvent bean: " + gson.toJson(logJsonEntity));
            // The request completes asynchronously; both callbacks switch to the UI thread with
            // runOnUiThread before calling into Unity.
            RequestHelper.getInstance().executePostRequest(url, logJsonEntity, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(() -> {
                        SdkResponse response = new SdkResponse();
                        response.setMsg(e.getMessage());
                        androidCallUnity(gson.toJson(response));
                        Logger.d(TAG, "onFailure: " + e.getMessage());
                    });
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        ResponseBody body = response.body();
                        // A missing body becomes an empty string. An IOException while reading the
                        // body is routed to onFailure, so Unity still receives an SdkResponse with
                        // the message.
                        String result = body == null ? "" : body.string();
                        runOnUiThread(() -> {
                            androidCallUnity(result);
                            Logger.d(TAG, "onResponse: " + result);
                        });
                    } catch (IOException e) {
                        onFailure(call, e);
                    }
                }
            });
        }
    }

    /**
     * The payment callbacks use this for the cancelled and not-supported messages.
     */
    public void showToast(String text) {
        Context context = getApplicationContext();
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 保存KV
     *
     * @param key   键
     * @param value 值
     */
    public void saveKV(String key, Object[] value) {
        Context context = getApplicationContext();
        // The array is handed to SharedPreferencesHelper.apply as is; how its elements are stored
        // is decided by that helper.
        SharedPreferencesHelper.apply(context, key, value);
    }

    /**
     * 获取ClientId 这里获取的是唯一设备ClientId
     *
     * @return 返回的就是ClientId
     */
    public String getClientId() {
        return DeviceIdentifier.getClientId();
    }

    /**
     * 获取AndroidID
     *
     * @return 返回的就是AndroidID
     */
    public String getAndroidID() {
        Context context = getApplicationContext();
        return DeviceIdentifier.getAndroidID(context);
    }

    /**
     * 获取OAID
     *
     * @return 返回的就是OAID
     */
    public String getOAID() {
        Context context = getApplicationContext();
        return DeviceIdentifier.getOAID(context);
    }

    /**
     * 获取IMEI
     *
     * @return 返回的就是IMEI
     */
    public String getIMEI() {
        Context context = getApplicationContext();
        return DeviceIdentifier.getIMEI(context);
    }

    /**
     * 获取当前线程的名字
     *
     * @return 返回当前线程的名字
     */
    public String getThreadName() {
        return Thread.currentThread().getName();
    }

    /**
     * androidCallUnity
     *
     * @param param 回调UnityObj脚本中名称为callMethod的方法供Unity去调用 param参数是你要回传给Unity的参数。
     *              你的传参主要是json或者String。
     */
    public void androidCallUnity(String param) {
        Logger.d(TAG, "androidCallUnity param: " + param);
        // Every reply to Unity passes through here. The message targets a GameObject named
        // UnityObj and its callMethod method, so renaming either on the Unity side cuts off all
        // replies.
        UnityPlayer.UnitySendMessage("UnityObj", "callMethod", param);
    }

    /**
     * 获取应用程序包名
     *
     * @return 返回应用程序包名
     */
    public String getAppPackageName() {
        String packageName = getPackageName();
        Logger.d(TAG, "getAppPackageName: " + packageName);
        return getPackageName();
    }

    /**
     * 获取应用程序版本名称
     *
     * @return 返回应用程序版本名称
     */
    public String getAppVersionName() {
        String packageName = getPackageName();
        PackageManager packageManager = getPackageManager();
        String versionName;

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
            Logger.d(TAG, "getAppVersionName: " + versionName);
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.d(TAG, "getAppVersionName error: " + e.getMessage());
        }

        // Reached only when the package lookup fails; Unity then receives the literal Unknown.
        return "Unknown";
    }

    /**
     * 获取应用程序版本号
     *
     * @return 返回应用程序版本号
     */
    public int getAppVersionCode() {
        String packageName = getPackageName();
        PackageManager packageManager = getPackageManager();

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            int versionCode = packageInfo.versionCode;
            Logger.d(TAG, "getAppVersionCode: " + versionCode);
            return versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.d(TAG, "getAppVersionCode error: " + e.getMessage());
        }

        // 0 is returned only when the package lookup fails.
        return 0;
    }

    /**
     * Shows the remove-ads dialog and registers a listener that reacts to the dialog's REMOVE_AD,
     * PAY_SUCCESS and PURCHASE_FAILED outcomes; any other type is ignored.
     */
    private void clickRemoveAd() {
        Logger.d(TAG, "clickRemoveAd");
        GooglePayDialog dialog = GooglePayDialog.getInstance();
        dialog.showRemoveAds(this);
        dialog.setGooglePayListener((type, isRemoveAds) -> {
            Context context = getApplicationContext();
            switch (type) {
                case GooglePayDialog.REMOVE_AD:
                    // When the listener reports ads already removed, nothing happens. Otherwise
                    // the wait dialog appears, and after loadingMillis the connection starts.
                    if (!isRemoveAds) {
                        GooglePayDialog.getInstance().showWaitDialog(this, R.string.connecting_google_play);
                        handler.postDelayed(() -> {
                            // The activity is passed as a SoftReference GooglePayController rather
                            // than directly, so the pay model does not keep it strongly reachable;
                            // results come back through the overrides below.
                            SoftReference<GooglePayController> activityReference = new SoftReference<>(this);
                            String gMagicClosetRemoveAds = "magic.closet.android.remove.ads";
                            List<String> productSkus = Collections.singletonList(gMagicClosetRemoveAds);
                            GooglePayModel googleSubPayModel = new GooglePayModel(getApplicationContext(), productSkus, activityReference);
                            googleSubPayModel.connectGooglePlayService(this, productSkus, activityReference, false);
                            // The REMOVE_ADS event is recorded inside the delayed runnable, so it
                            // fires after loadingMillis, together with the connection attempt.
                            EventUtil.trackEvent(context, EventUtil.REMOVE_ADS);
                        }, loadingMillis);
                    }
                    break;
                case GooglePayDialog.PAY_SUCCESS:
                    EventUtil.trackEvent(context, EventUtil.REMOVE_ADS_PAY_SUCCESS);
                    break;
                case GooglePayDialog.PURCHASE_FAILED:
                    EventUtil.trackEvent(context, EventUtil.REMOVE_ADS_PURCHASE_FAILED);
                    break;
            }
        });


    }

    /**
     * Checks for an earlier remove-ads purchase only while the pay_to_remove_ads flag is unset.
     * The model is built without a controller here, and the SoftReference to this activity is
     * given to the history query instead.
     */
    private void initRemoveAd() {
        Context context = getApplicationContext();
        boolean removeAdSku = SharedPreferencesHelper.getBoolean(context, "pay_to_remove_ads", false);
        Logger.d(TAG, "initRemoveAd " + removeAdSku);
        if (!removeAdSku) {
            String gMagicClosetRemoveAds = "magic.closet.android.remove.ads";
            List<String> productSkus = new ArrayList<>(1);
            productSkus.add(gMagicClosetRemoveAds);
            GooglePayModel googleSubPayModel = new GooglePayModel(context, productSkus, null);
            SoftReference<GooglePayController> activityReference = new SoftReference<>(this);
            googleSubPayModel.queryPurchaseHistoryAsync(activityReference, true);
        }
    }

    /**
     * Called as the GooglePayController after a successful connection. It only logs and records an
     * event; the purchase itself is left to the pay model.
     */
    @Override
    public void connectSuccess() {
        Logger.d(TAG, "connectSuccess");
        EventUtil.trackEvent(getApplicationContext(), EventUtil.REMOVE_ADS_CONNECT_SUCCESS);
    }

    @Override
    public void connectFailed() {
        Logger.d(TAG, "connectFailed");
        // The failure dialog is shown before the connect-failed event is recorded.
        GooglePayDialog.getInstance().showPurchaseFailed(this);
        EventUtil.trackEvent(getApplicationContext(), EventUtil.REMOVE_ADS_CONNECT_FAILED);
    }

    @Override
    public void paymentCancelled() {
        Logger.d(TAG, "paymentCancelled");
        showToast(getString(R.string.payment_cancelled));
        EventUtil.trackEvent(getApplicationContext(), EventUtil.REMOVE_ADS_CANCEL_PAYMENT);
    }

    @Override
    public void paymentSuccessful(List<String> productIds) {
        Logger.d(TAG, "paymentSuccessful");
        // The success UI is left to GooglePayDialog. The only REMOVE_ADS_PAY_SUCCESS event in this
        // class is recorded in the PAY_SUCCESS branch of clickRemoveAd's listener, not here.
        GooglePayDialog.getInstance().paymentSuccessfulForRemoveAds(this);
    }

    @Override
    public void notSupportSales() {
        //提示
        showToast(getString(R.string.not_support_sale));
        // The toast is shown first, and then the not-supported event is recorded.
        EventUtil.trackEvent(getApplicationContext(), EventUtil.REMOVE_ADS_NOT_SUPPORT_SALES);
    }

    @Override
    public void purchaseRestored(List<String> productIds) {
        Logger.d(TAG, "purchaseRestored productIds: " + productIds);
        // Each restored product ID is compared against the single remove-ads product ID.
        for (String s : productIds) {
            String gMagicClosetAutoRenew = "magic.closet.android.remove.ads";
            if (gMagicClosetAutoRenew.equals(s)) {

            }
        }
    }

    @Override
    public void restoreFailed() {
        Logger.d(TAG, "restoreFailed");
    }

    @Override
    public void transactionFailed() {
        // The transaction-failed dialog is shown, then the matching event is recorded; unlike the
        // other failure callbacks, nothing is logged.
        GooglePayDialog.getInstance().showTransactionFailed(this);
        EventUtil.trackEvent(getApplicationContext(), EventUtil.REMOVE_ADS_TRANSACTION_FAILED);
    }

    @Override
    public void pendingState() {
        Logger.d(TAG, "pendingState");

    }


}
