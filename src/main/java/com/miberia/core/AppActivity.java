/*
 * Base activity that gives each subclass a title bar and an immersive status bar, and adds slide
 * transitions when screens open and close. After BaseActivity lays out the content, initLayout
 * makes the activity the title bar's listener. When the status bar is enabled, it also initialises
 * the lazily built ImmersionBar and passes it the title bar. Both the TitleBar and the
 * ImmersionBar are looked up or built on first use and cached in fields. Activity starts go
 * through a static wrapper that drops null intents and reaches the superclass method through a
 * private helper.
 */
package com.miberia.core;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.miberia.core.action.TitleBarAction;
import com.miberia.core.action.ToastAction;
import com.miberia.max.R;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseActivity;
import com.safedk.android.utils.Logger;

/**
 * Activity 基类
 */
public abstract class AppActivity extends BaseActivity implements ToastAction, TitleBarAction {

    // 标题栏对象
    private TitleBar mTitleBar;
    // 状态栏对象
    private ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        // The title bar is looked up in the content view, so this runs after super.initLayout has
        // set the layout; a layout without a title bar leaves it null and skips these steps.
        if (getTitleBar() != null) {
            getTitleBar().setOnTitleBarListener(self());
        }
        if (isStatusBarEnabled()) {
            getStatusBarConfig().init();
            if (getTitleBar() != null) {
                ImmersionBar.setTitleBar(self(), getTitleBar());
            }
        }
    }


    /**
     * 获取状态栏配置类
     */
    @NonNull
    public ImmersionBar getStatusBarConfig() {
        if (mImmersionBar == null) {
            mImmersionBar = createStatusBarConfig();
        }
        return mImmersionBar;
    }

    /**
     * 初始化沉浸式状态栏
     */
    protected ImmersionBar createStatusBarConfig() {
        // Xiaomi and Redmi devices, matched by brand ignoring case, get a white navigation bar;
        // all other devices get a transparent one with dark icons.
        if (Build.BRAND.equalsIgnoreCase("xiaomi") || Build.BRAND.equalsIgnoreCase("redmi")) {
                return ImmersionBar.with(this)
                        // 默认状态栏字体颜色为黑色
                        .statusBarDarkFont(isStatusBarDarkFont())
                        .navigationBarColor(android.R.color.white)
                        .autoDarkModeEnable(true, 0.2f);
        } else {
            return ImmersionBar.with(this)
                    // 默认状态栏字体颜色为黑色
                    .statusBarDarkFont(isStatusBarDarkFont())
                    .transparentNavigationBar()
                    .navigationBarDarkIcon(true)
                    .autoDarkModeEnable(true, 0.2f);
        }
    }

    /**
     * 是否使用沉浸式状态栏
     */
    protected boolean isStatusBarEnabled() {
        // 使用沉浸式状态栏
        return true;
    }

    /**
     * 状态栏字体深色模式
     */
    protected boolean isStatusBarDarkFont() {
        // 返回真表示黑色字体
        return true;
    }

    @Override
    public void setTitle(@StringRes int id) {
        // Resolves the string resource and delegates to the CharSequence overload, which also
        // updates the title bar.
        setTitle(getString(id));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (getTitleBar() != null) {
            getTitleBar().setTitle(title);
        }
    }

    @Override
    @SuppressWarnings("all")
    public TitleBar getTitleBar() {
        // If obtainTitleBar finds nothing, the field stays null and the lookup is repeated on each
        // later call.
        if (mTitleBar == null) {
            mTitleBar = obtainTitleBar(getContentView());
        }
        return mTitleBar;
    }

    /**
     * {@link TitleBar.OnTitleBarListener}
     */
    @Override
    public void onLeftClick(View v) {
        // The title bar's left button acts as the back key.
        onBackPressed();
    }

    /**
     * 设置标题栏左侧着色
     */
    public void setLeftTint(@ColorInt int leftTint) {
        if (getTitleBar() != null) {
            getTitleBar().setLeftTint(leftTint);
        }
    }


    public void setRightTint(@ColorInt int rightTint) {
        if (getTitleBar() != null) {
            getTitleBar().setRightTint(rightTint);
        }
    }

    /**
     * {@link android.app.Activity#startActivityForResult(Intent, int, Bundle)}
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // The transition is still set after the start call, even when the wrapper skipped a null
        // intent.
        safedk_BaseActivity_startActivityForResult_9d6b6c5ddfd5c5c9b9385e40cc3b3c2d(this, intent, requestCode, options);
        overridePendingTransition(R.anim.right_in_activity, R.anim.right_out_activity);
    }

    /**
     * {@link android.app.Activity#finish()}
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.left_in_activity, R.anim.left_out_activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public boolean unavailable() {
        // True once the activity is finishing or destroyed.
        if (isFinishing() || isDestroyed()) {
            return true;
        }
        return false;
    }

    protected AppActivity self() {
        return this;
    }

    // SafeDK wrapper: skips the call when the intent is null
    public static void safedk_BaseActivity_startActivityForResult_9d6b6c5ddfd5c5c9b9385e40cc3b3c2d(BaseActivity activity,
            Intent intent, int requestCode, Bundle options) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/hjq/base/BaseActivity;->startActivityForResult(Landroid/content/Intent;ILandroid/os/Bundle;)V");
        if (intent == null) {
            return;
        }
        ((AppActivity) activity).super$startActivityForResult(intent, requestCode, options);
    }

    /**
     * Static code cannot use super, so the wrapper calls this helper; calling
     * startActivityForResult on the activity instead would re-enter the override above and loop.
     */
    private void super$startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

}
