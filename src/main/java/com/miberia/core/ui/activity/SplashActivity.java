/*
 * Shows a full-screen launch screen, asks the shared splash ad loader to show an app-open ad, and
 * then opens the home screen or just closes. The loader drives everything through a listener
 * registered in loadSplashAd. Its navigation callbacks lead to startHomeActivity. Each ad
 * lifecycle callback builds a report with getSplashAdCommonEntity and queues it through
 * onEventDelay, which later calls onEvent to POST it as JSON. Navigation timers run on mHandler
 * and are cancelled in onDestroy, while reports run on mReportHandler so queued sends still fire
 * after the screen closes.
 */
package com.miberia.core.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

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
import com.miberia.max.config.AdEcpmInfo;
import com.miberia.max.loader.MaxSplashAdLoader;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Launch-screen activity. The back key is swallowed in both onKeyDown and onBackPressed, so the
 * screen leaves only through startHomeActivity.
 */
public class SplashActivity extends Activity {

    /**
     * Intent extra read in startHomeActivity. When it is true the screen only finishes instead of
     * opening MainActivity, so whatever was below it comes back into view.
     */
    public static final String BACKGROUND_RETURN = "BACKGROUND_RETURN";
    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Shared loader from getInstance; its clicked state is what onRestart and startNextActivity
     * consult.
     */
    private final MaxSplashAdLoader mSplashAdLoader = MaxSplashAdLoader.getInstance();
    /**
     * Main-thread handler for the navigation timers (500 ms show, 1500 ms delayed home). onDestroy
     * clears it, so none of them runs on a destroyed screen.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    // 延迟上报单独排队，页面销毁时不清除，避免丢失上报
    private final Handler mReportHandler = new Handler(Looper.getMainLooper());
    //接入SDK的name
    private String sdkName = "AppLovinMAX";
    //广告接入平台游戏名称
    private String gameName = "MagicCloset";

    //广告位name
    private String adFormat = "AppOpen";
    //延迟onEvent标记（true:onEvent延迟2秒上报；false:onEvent延迟1.2秒上报）
    private boolean delay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The window background is the launch drawable, which shows behind and before the inflated
        // layout.
        window.setBackgroundDrawableResource(R.drawable.bg_splash_launch);
        setContentView(R.layout.activity_splash);
        initView();
        initData();
    }

    private void initView() {
        Logger.d(TAG, "initView");
        initStatusBar();
    }

    private void initData() {
        Logger.d(TAG, "initData");
        // loadSplashAd only registers the listener and schedules the show, so no ad is displayed
        // synchronously inside onCreate.
        loadSplashAd();
        TenjinManager.init(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Handles returning after the user clicked the ad. startNextActivity ignores clicked ads,
        // so this is the path that leaves the splash in that case.
        if (mSplashAdLoader.isAdClicked()) {
            startHomeActivity();
        }
    }

    private void loadSplashAd() {
        Logger.d(TAG, "loadSplashAd");
        mSplashAdLoader.addSplashAdListener(new MaxSplashAdLoader.SplashAdListener() {

            @Override
            public void startNextActivity() {
                // Skips navigation when the ad was clicked, which onRestart handles, or when the
                // activity is already finishing or destroyed. A second callback after finish()
                // therefore does nothing.
                if (!mSplashAdLoader.isAdClicked() && !unavailable()) {
                    startHomeActivity();
                }
            }

            @Override
            public void startNextActivityDelayed() {
                if (unavailable()) {
                    return;
                }
                startHomeActivityDelayed();
            }

            @Override
            public void onSplashAdRequest() {
                Logger.d(TAG, "开屏广告请求上报");
                // Every callback follows the same pattern: it builds a fresh entity with its own
                // event code and queues it, and nothing is sent right away.
                LogJsonEntity bean = getSplashAdCommonEntity(EventCode.SDKCallback_AppOpen_OnAdLoaded_TotalEvent);
                onEventDelay(bean);
            }

            @Override
            public void onSplashAdLoadSuccess() {
                Logger.d(TAG, "开屏广告加载成功上报");
                LogJsonEntity bean = getSplashAdCommonEntity(EventCode.SDKCallback_AppOpen_OnAdLoadedEvent);
                onEventDelay(bean);
            }

            @Override
            public void onSplashAdLoadFailed(int code, String message) {
                Logger.d(TAG, "开屏广告加载失败上报");
                LogJsonEntity bean = getSplashAdCommonEntity(EventCode.SDKCallback_AppOpen_OnAdLoadFailedEvent);
                onEventDelay(bean);
            }

            @Override
            public void onSplashAdDismissed() {
                Logger.d(TAG, "开屏广告关闭上报");
                LogJsonEntity bean = getSplashAdCommonEntity(EventCode.SDKCallback_AppOpen_OnAdHiddenEvent);
                onEventDelay(bean);
            }

            @Override
            public void onSplashAdReadyToShow() {
                Logger.d(TAG, "开屏广告准备展示上报");
                LogJsonEntity bean = getSplashAdCommonEntity(EventCode.SDKCallback_AppOpen_OnAdDisplayed_TotalEvent);
                onEventDelay(bean);
            }

            @Override
            public void onSplashAdShowSuccess(AdEcpmInfo info) {
                Logger.d(TAG, "开屏广告展示成功上报");
                LogJsonEntity bean = getSplashAdCommonEntity(EventCode.SDKCallback_AppOpen_OnAdDisplayedEvent);
                onEventDelay(bean);

                // The show-success callback queues three reports: the app-open display event, a
                // common impression event and a revenue event.
                Logger.d(TAG, "插屏广告展示成功，通用上报");
                LogJsonEntity commonBean = getSplashAdCommonEntity(EventCode.Event_Common_AdImpression);
                onEventDelay(commonBean);

                Logger.d(TAG, "开屏广告展示成功，确认收入上报");
                LogJsonEntity adRevenuePaidBean = getSplashAdCommonEntity(EventCode.SDKCallback_AppOpen_OnAdRevenuePaidEvent);
                // Only the revenue report carries eCPM, network name and placement id from info.
                // The other reports keep the 0.0 price set in getSplashAdCommonEntity.
                adRevenuePaidBean.setAdPrice(info.geteCPM());
                adRevenuePaidBean.setAdNetworkName(info.getAdnName());
                adRevenuePaidBean.setAdNetworkPlacementId(info.getRitId());
                onEventDelay(adRevenuePaidBean);
            }

            @Override
            public void onSplashAdShowFailed(int code, String msg) {
                Logger.d(TAG, "开屏广告展示失败上报");
                LogJsonEntity bean = getSplashAdCommonEntity(EventCode.SDKCallback_AppOpen_OnAdDisplayFailedEvent);
                onEventDelay(bean);
            }

            @Override
            public void onSplashAdClick() {
                Logger.d(TAG, "开屏广告点击上报");
                LogJsonEntity bean = getSplashAdCommonEntity(EventCode.SDKCallback_AppOpen_OnAdClickedEvent);
                onEventDelay(bean);
            }
        });

        // Waits 500 ms before asking the loader to show, passing the application context. The call
        // is dropped if the activity is destroyed first.
        mHandler.postDelayed(() -> mSplashAdLoader.showAdIfReady(getApplicationContext()), 500);
    }

    public void startHomeActivity() {
        Logger.d(TAG, "startHomeActivity");
        if (unavailable()) return;

        // The extra defaults to false, so a normal launch opens MainActivity. Both branches call
        // finish(), which makes any later call return at unavailable().
        if (getIntent().getBooleanExtra(BACKGROUND_RETURN, false)) {
            finish();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            if (null != intent) {
                startActivity(intent);
            }
            finish();
        }
    }

    public void startHomeActivityDelayed() {
        Logger.d(TAG, "startHomeActivityDelayed");
        // Posted on mHandler, so it is dropped if onDestroy runs within the 1500 ms.
        // startHomeActivity still rechecks unavailable() when it fires.
        mHandler.postDelayed(this::startHomeActivity, 1500);
    }

    public boolean unavailable() {
        Logger.d(TAG, "unavailable");
        // True once finish() was called or the activity is destroyed; every navigation path checks
        // this first.
        return isFinishing() || isDestroyed();
    }

    public String getAppVersionName() {
        String packageName = getPackageName();
        PackageManager packageManager = getPackageManager();
        String versionName;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
            Logger.d(TAG, "getAppVersionName: " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // When the package lookup fails, this fallback string becomes gameVersionCode in every
            // report.
            versionName = "Unknown";
            Logger.d(TAG, "getAppVersionName error: " + e.getMessage());
        }
        return versionName;
    }

    public void onEventDelay(LogJsonEntity bean) {
        Logger.d(TAG, "onEventDelay: " + delay);
        // delay starts false and nothing in this class sets it, so reports fire 1200 ms after
        // being queued.
        if (delay) {
            mReportHandler.postDelayed(() -> {
                onEvent(bean);
            }, 2000);
        } else {
            mReportHandler.postDelayed(() -> {
                onEvent(bean);
            }, 1200);
        }
    }

    public void onEvent(LogJsonEntity bean) {
        Logger.d(TAG, "onEvent");
        String ipUrl = bean.getIpUrl();
        Integer portUrl = bean.getPortUrl();
        String pathUrl = bean.getPathUrl();
        String url;
        // When the entity has no ip, a fixed default endpoint is used and the port and path are
        // ignored.
        if (TextUtils.isEmpty(ipUrl)) {
            url = "http://logs.example/demand/heartbeat/log/source";
        } else {
            if (portUrl == null || portUrl == 0) {
                url = "http://" + ipUrl + pathUrl;
                Logger.d(TAG, "onEvent: 无端口号拼接");
            } else {
                url = "http://" + ipUrl + ":" + portUrl + pathUrl;
                Logger.d(TAG, "onEvent: 携带端口号拼接");
            }
        }
        Logger.d(TAG, "onEvent url: " + url);
        Logger.d(TAG, "onEvent bean: " + new Gson().toJson(bean));
        // The POST is asynchronous and both callbacks only log, switching to the main thread
        // first. A failed report is not retried.
        RequestHelper.getInstance().executePostRequest(url, bean, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    SdkResponse sdkResponse = new SdkResponse();
                    sdkResponse.setMsg(e.getMessage());
                    Logger.d(TAG, "onFailure: " + e.getMessage());
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBody responseBody = response.body();
                    // The body is read on the callback thread before posting to the UI thread. A
                    // missing body becomes an empty string, and a read error is only printed.
                    String responseMsg = responseBody == null ? "" : responseBody.string();
                    runOnUiThread(() -> Logger.d(TAG, "onResponse: " + responseMsg));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the shared report payload from app, package and device fields plus the event code;
     * callers set event-specific fields afterwards. Each call also reads and may update the
     * first-launch preference.
     */
    public LogJsonEntity getSplashAdCommonEntity(int eventCode) {
        Context context = getApplicationContext();
        LogJsonEntity bean = new LogJsonEntity();

        bean.setCurrentGameLevel(0);
        bean.setCurrentGameLevelCompleteness(0);
        bean.setCurrentGameLevelTimeConsuming(0);
        bean.setCurrentGameLevelSkip(0);
        bean.setAdPrice(0.0d);
        bean.setVirtualCurrency(0.0d);
        bean.setMaxSdkName(sdkName);

        String versionName = getAppVersionName();
        bean.setGameVersionCode(versionName);

        bean.setGameName(gameName);

        String packageName = getPackageName();
        bean.setCurrentBundle(packageName);

        bean.setAdFormat(adFormat);

        bean.setEventCode(eventCode);

        String imeiStr = DeviceIdentifier.getIMEI(context);
        String androidIdStr = DeviceIdentifier.getAndroidID(context);
        String oaidStr = DeviceIdentifier.getOAID(context);
        int connectionType = DeviceHelper.getConnectionType(context);
        bean.setOs(0);
        bean.setDeviceType(DeviceHelper.isTablet(context) ? 1 : 0);
        // The OAID fills both the ifa and the oaid fields.
        bean.setIfa(oaidStr);
        bean.setOaid(oaidStr);
        bean.setImei(imeiStr);
        // The MD5 is computed from the imei value exactly as returned above.
        bean.setImeimd5(Md5Utils.md5(imeiStr));
        bean.setTimestampNum(System.currentTimeMillis());
        // The request id comes from EventCode.getSessionId() rather than from a value generated
        // here per report.
        String sessionId = EventCode.getSessionId();
        Logger.d(TAG, "onEvent sessionId: " + sessionId);
        bean.setRequestId(sessionId);
        bean.setBundleId(packageName);

        bean.setDeviceNetworkType(connectionType);

        Resources resources = context.getResources();
        Locale locale = resources.getConfiguration().locale;
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        bean.setScreenWidth(displayMetrics.widthPixels);
        bean.setScreenHeight(displayMetrics.heightPixels);
        bean.setLanguage(locale.getLanguage());

        bean.setBrand(Build.BRAND);
        bean.setModel(Build.MODEL);
        bean.setOsv(Build.VERSION.RELEASE);
        PackageManager packageManager = context.getPackageManager();
        // A failed lookup leaves the version, install time and update time fields at the entity's
        // defaults, and the report is still built and sent.
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            bean.setVersionName(packageInfo.versionName);
            bean.setVersionCode(packageInfo.versionCode);
            bean.setFirstInstallTime(packageInfo.firstInstallTime);
            bean.setLastUpdateTime(packageInfo.lastUpdateTime);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.d(TAG, "onEvent error: " + e.getMessage());
        }

        //是否是首次激活
        boolean isFirstLaunch = SharedPreferencesHelper.getBoolean(context, "app_first_launch", false);
        // The stored flag means "already launched". On the very first call the preference is
        // absent and reads false, so the entity gets isFirstActive 1 and true is saved. Every
        // later entity, in this session or any later one, gets 0. Because each ad event builds an
        // entity, only the first report ever built carries 1.
        bean.setIsFirstActive(isFirstLaunch ? 0 : 1);
        if (!isFirstLaunch) {
            SharedPreferencesHelper.saveBoolean(context, "app_first_launch", true);
        }

        return bean;
    }

    private void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // These flags let content draw under the status and navigation bars. The translucent
            // flags are cleared so the transparent and white bar colors set below take effect.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            //内容延伸到状态栏和导航栏下方
            window.getDecorView().setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

            //设置navigation bar背景色为白色
            window.setNavigationBarColor(Color.WHITE);
        }
    }

    //屏蔽返回键和Home键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the default handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the navigation handler is cleared. Reports already queued on mReportHandler still
        // run and send after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The body is empty and does not call super, so back presses never close the splash.
     */
    @Override
    public void onBackPressed() {

    }
}
