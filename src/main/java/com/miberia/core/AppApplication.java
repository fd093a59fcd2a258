/*
 * Application entry point that starts third-party SDKs and shared UI defaults, and reopens the
 * splash screen after a long stay in the background. onCreate passes through a static wrapper that
 * runs the framework onCreate, stores the instance in a static field and calls initSdk. initSdk
 * starts the analytics and ad SDKs, the activity tracker, the process lifecycle observer, toasts
 * and the title bar defaults. The observer keeps two fields between events: ON_STOP records that
 * the app went to the background and when. ON_START reads those fields together with the activity
 * tracker to decide whether to open SplashActivity.
 */
package com.miberia.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.miberia.analysis.AdjustManager;
import com.miberia.analysis.AppsFlyerManager;
import com.miberia.core.other.ActivityManager;
import com.miberia.core.ui.activity.MainActivity;
import com.miberia.core.ui.activity.SplashActivity;
import com.miberia.logger.Logger;
import com.miberia.max.MaxSDKManager;
import com.miberia.max.R;
import com.miberia.max.util.MetaDataHelper;
import com.miberia.max.util.StringUtils;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.google.firebase.FirebaseApp;
import com.hjq.bar.TitleBar;
import com.hjq.bar.initializer.LightBarInitializer;
import com.hjq.toast.ToastInterceptor;
import com.hjq.toast.ToastUtils;
import com.hjq.toast.style.ToastBlackStyle;
import com.safedk.android.internal.DexBridge;

import java.util.concurrent.TimeUnit;

/**
 * Application
 */
public class AppApplication extends MultiDexApplication {
    private static final String TAG = AppApplication.class.getSimpleName();
    /**
     * Set on process ON_STOP and cleared only after the splash screen is launched.
     */
    private boolean backgroundReturn = false;
    private long backgroundReturnTime;

    // 常驻程序的静态 Application 实例对象
    private static Application instance;

    /**
     * Null until the onCreate wrapper assigns it.
     */
    public static Application getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        MultiDex.install(this);
        android.support.multidex.MultiDex.install(this);
    }

    public static void initThirdPartySdk(Application application) {
        // Reads metadata through the static instance rather than the argument, so instance must be
        // set first; the onCreate wrapper assigns it before calling initSdk.
        String isDebug = MetaDataHelper.getMetaDataValue(AppApplication.getInstance(), "DebugEnable");
        boolean debugEnable = false;
        // Only a value that isBoolString accepts is parsed; a missing or other value leaves debug
        // off.
        if (StringUtils.isBoolString(isDebug)) {
            debugEnable = Boolean.parseBoolean(isDebug);
        }

        DeviceIdentifier.register(application);
        MaxSDKManager.init(application, debugEnable);
        FirebaseApp.initializeApp(application);
        AppsFlyerManager.init(application, debugEnable);
        AdjustManager.init(application, debugEnable);
    }


    public void initSdk(Application application) {
        initThirdPartySdk(application);

        // The tracker is initialised before the observer is added because ON_START reads its
        // activity count and top activity.
        ActivityManager.getInstance().init(application);
        registerProcessLifecycleCallbacks();

        // 初始化 Toast
        ToastUtils.init(application, new ToastBlackStyle(application) {
            @Override
            public int getCornerRadius() {
                // The dimension comes back in pixels and is truncated to an int for the toast
                // corners.
                return (int) application.getResources().getDimension(R.dimen.button_round_size);
            }
        });

        // Toast 吐司拦截器
        ToastUtils.setToastInterceptor(new ToastInterceptor());

        // 设置标题栏初始化器
        TitleBar.setDefaultInitializer(new LightBarInitializer() {

            @Override
            public Drawable getBackgroundDrawable(Context context) {
                return new ColorDrawable(ContextCompat.getColor(context, R.color.colorPrimary));
            }

            @Override
            public Drawable getBackIcon(Context context) {
                return ContextCompat.getDrawable(context, R.drawable.arrows_left_ic);
            }

            @Override
            protected TextView createTextView(Context context) {
                return new AppCompatTextView(context);
            }
        });
    }


    private void registerProcessLifecycleCallbacks() {
        // App生命周期 对应ProcessLifecycleOwner
        ProcessLifecycleOwner.get().getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
            if (event == Lifecycle.Event.ON_STOP) {
                backgroundReturn = true;
                backgroundReturnTime = System.currentTimeMillis();

                Logger.d(TAG, "registerProcessLifecycleCallbacks backgroundReturn");
            } else if (event == Lifecycle.Event.ON_START) {
                int activityCount = ActivityManager.getInstance().getActivityNumber();
                Activity topActivity = ActivityManager.getInstance().getTopActivity();
                // The splash is only considered when exactly one activity is open and it is
                // MainActivity.
                boolean isTopMain = 1 == activityCount && (topActivity instanceof MainActivity);
                // Example: stopped at 100000 ms and started at 125000 ms gives 25000, which is
                // under 30000, so no splash opens; started at 131000 ms gives 31000, so the splash
                // opens.
                boolean needShowSplash = (System.currentTimeMillis() - backgroundReturnTime) >= TimeUnit.SECONDS.toMillis(30);
                if (backgroundReturn && isTopMain && needShowSplash) {
                    // 从后台返回超过 30 秒时重新打开启动页
                    Intent intent = new Intent(this, SplashActivity.class);
                    intent.putExtra(SplashActivity.BACKGROUND_RETURN, backgroundReturn);
                    // NEW_TASK is required because the start comes from the application context,
                    // not from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    safedk_AppApplication_startActivity_03ce8fde9b909fcaee721331a064650a(this, intent);

                    Logger.d(TAG, "registerProcessLifecycleCallbacks startActivity");
                    // If the conditions fail, the flag stays true, but the next ON_STOP refreshes
                    // the time anyway.
                    backgroundReturn = false;
                }
            }

            Logger.d(TAG, "registerProcessLifecycleCallbacks: " + event.name());
        });
    }

    // SafeDK wrapper: skips the call when the intent is null
    public static void safedk_AppApplication_startActivity_03ce8fde9b909fcaee721331a064650a(AppApplication application,
            Intent intent) {
        com.safedk.android.utils.Logger.d("SafeDK-Special|SafeDK: Call> Lcom/miberia/core/AppApplication;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        application.startActivity(intent);
    }

    public static void safedk_AppApplication_onCreate_2cd9f9ca135a15f4b33f490cfec6e5f2(AppApplication application) {
        // Order matters: the framework onCreate runs first, then instance is set, then initSdk
        // runs, which depends on instance.
        application.super$onCreate();
        instance = application;
        application.initSdk(application);
    }

    @Override
    public void onCreate() {
        com.safedk.android.utils.Logger.d("SafeDK|SafeDK: App> Lcom/miberia/core/AppApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        safedk_AppApplication_onCreate_2cd9f9ca135a15f4b33f490cfec6e5f2(this);
    }

    /**
     * Lets the static wrapper call Application.onCreate, which it cannot reach through super.
     */
    private void super$onCreate() {
        super.onCreate();
    }
}
