/*
 * Hosts the Unity player and connects the ad loaders to the game. Twelve seconds after creation it
 * loads banner, interstitial and rewarded ads, and each loader's listener passes its callbacks to
 * the Unity object "UnityObj" through UnitySendMessage. Payloads are empty, Gson JSON of
 * AdEcpmInfo, or an SdkResponse holding an error code and message. Banner views arrive through
 * onBannerAdReady and are shown as an EasyFloat window found by bannerViewTag. Lifecycle callbacks
 * go on to the loaders, and onDestroy destroys them and drops the pending delayed load. Back
 * finishes the activity only on a double click.
 */
package com.miberia.core.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.miberia.core.http.response.SdkResponse;
import com.miberia.core.other.DoubleClickHelper;
import com.miberia.core.other.SimpleAnimationHelper;
import com.miberia.logger.Logger;
import com.miberia.max.R;
import com.miberia.max.config.AdEcpmInfo;
import com.miberia.max.loader.AdMobBannerAdLoader;
import com.miberia.max.loader.BannerAdListener;
import com.miberia.max.loader.MaxBannerAdLoader;
import com.miberia.max.loader.MaxInterstitialAdLoader;
import com.miberia.max.loader.MaxRewardVideoAdLoader;
import com.miberia.other.EventUtil;
import com.google.gson.Gson;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Unity 通用页面
 */
public class CommonActivity extends UnityPlayerActivity {

    protected final String TAG = CommonActivity.class.getSimpleName();
    /**
     * Bound to the main looper, so the delayed ad load in initData runs on the UI thread.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 12 * 1000L = 12000 ms, i.e. 12 s, between onCreate and the first ad loads. The L makes the
     * product a long.
     */
    protected final long delayMillis = 12 * 1000L;

    /**
     * The loaders are created with the activity and live until onDestroy. Every load and show call
     * reuses these same instances.
     */
    protected final MaxInterstitialAdLoader mMaxInterstitialAdLoader = new MaxInterstitialAdLoader();
    protected final MaxRewardVideoAdLoader mMaxRewardVideoAdLoader = new MaxRewardVideoAdLoader();
    protected final MaxBannerAdLoader mMaxBannerAdLoader = new MaxBannerAdLoader();
    protected final AdMobBannerAdLoader mAdMobBannerAdLoader = new AdMobBannerAdLoader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, so the parent activity is created before the initView and
        // initData hooks, which subclasses may override.
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    /**
     * Empty hook for subclasses, called once from onCreate before initData.
     */
    protected void initView() {

    }

    protected void initData() {
        // 延迟一段时间后再初始化广告模块
        handler.postDelayed(() -> {
            loadBannerAd();
            loadInterstitialAd();
            loadRewardVideoAd();
        }, delayMillis);
    }

    /**
     * 加载 Banner 广告
     */
    public void loadBannerAd() {
        // Logged before the thread hop, so the log shows the call even when the UI block runs
        // later.
        Logger.d(TAG, "loadBannerAd");
        // runOnUiThread runs the block at once on the main thread and posts it there from any
        // other thread. The loader and its views are therefore only touched on the UI thread,
        // whichever thread calls this.
        runOnUiThread(() -> {
            // The listener is set on every call, before the load starts, so callbacks raised by
            // this load are caught; it replaces the one set before.
            mMaxBannerAdLoader.addBannerAdListener(getBannerAdListener());
            mMaxBannerAdLoader.loadBannerAd(this);
        });
    }

    /**
     * Hide the current banner ad
     */
    public void hideBannerAd() {
        Logger.d(TAG, "hideBannerAd");
        // Checking isShow first means dismiss is skipped when no float is showing under this tag.
        runOnUiThread(() -> {
            // 隐藏浮窗
            if (EasyFloat.isShow(bannerViewTag)) {
                EasyFloat.dismiss(bannerViewTag);
            }
        });
    }

    /**
     * 加载可折叠 Banner 广告
     */
    public void loadCollapsibleBanner() {
        Logger.d(TAG, "loadCollapsibleBanner");
        // Uses the AdMob loader but the same listener factory, so Unity gets the same banner
        // messages and the float uses the same tag as the Max banner.
        runOnUiThread(() -> {
            mAdMobBannerAdLoader.addBannerAdListener(getBannerAdListener());
            mAdMobBannerAdLoader.loadCollapsibleBanner(this);
        });
    }

    /**
     * Returns a new listener on each call. Both banner loaders use it, and it turns their
     * callbacks into Unity messages and shows and dismisses the float.
     */
    private BannerAdListener getBannerAdListener() {
        return new BannerAdListener() {
            @Override
            public void onBannerAdRequest() {
                androidCallUnityBannerAdRequest();
            }

            @Override
            public void onBannerAdReady(View view) {
                // The view is placed first and Unity is told afterwards. If the view is null,
                // showBannerAdView only logs, yet onBannerAdReady is still sent.
                showBannerAdView(view);
                androidCallUnityBannerAdReady();
            }

            @Override
            public void onBannerAdShow() {
                androidCallUnityBannerAdShow();
            }

            @Override
            public void onBannerAdShowSuccess(AdEcpmInfo adEcpmInfo) {
                // Unity gets the AdEcpmInfo fields as JSON. A new Gson is built for each callback.
                String json = new Gson().toJson(adEcpmInfo);
                androidCallUnityBannerAdShowSuccess(json);
            }

            @Override
            public void onBannerAdShowFailed(int errorCode, String errorMsg) {
                // Errors are wrapped in SdkResponse, so every failure message Unity receives has
                // the same JSON shape with a code and a msg.
                SdkResponse sdkResponse = new SdkResponse();
                sdkResponse.setCode(errorCode);
                sdkResponse.setMsg(errorMsg);
                String json = new Gson().toJson(sdkResponse);
                androidCallUnityBannerAdShowFailed(json);
            }

            @Override
            public void onBannerAdClick() {
                androidCallUnityBannerAdClick();
            }

            @Override
            public void onBannerAdClose() {
                // Removes the float before telling Unity the banner closed.
                EasyFloat.dismiss(bannerViewTag);
                androidCallUnityBannerAdClose();
            }

            @Override
            public void onBannerAdDestroyed() {
                // Only the float is removed here. No message goes to Unity for this event.
                EasyFloat.dismiss(bannerViewTag);
            }

            @Override
            public void onBannerAdFailed(int errorCode, String errorMsg) {
                // Load failure and show failure go to separate Unity methods but carry the same
                // SdkResponse JSON.
                SdkResponse sdkResponse = new SdkResponse();
                sdkResponse.setCode(errorCode);
                sdkResponse.setMsg(errorMsg);
                String json = new Gson().toJson(sdkResponse);
                androidCallUnityBannerAdFailed(json);
            }
        };
    }

    /**
     * 加载插屏广告
     */
    public void loadInterstitialAd() {
        Logger.d(TAG, "loadInterstitialAd");
        runOnUiThread(() -> {
            // The listener is added before loadInterstitialAd so that load's callbacks reach
            // Unity. Each call replaces the listener set before.
            mMaxInterstitialAdLoader.addInterstitialAdListener(new MaxInterstitialAdLoader.InterstitialAdListener() {
                @Override
                public void onInterstitialAdRequest() {
                    // Each Unity method name equals the listener method name. Renaming a callback
                    // or a message string therefore needs the C# handler renamed to match.
                    androidCallUnityInterstitialAdRequest();
                }

                @Override
                public void onInterstitialAdReady() {
                    androidCallUnityInterstitialAdReady();
                }

                @Override
                public void onInterstitialAdShow() {
                    androidCallUnityInterstitialAdShow();
                }

                @Override
                public void onInterstitialAdShowSuccess(AdEcpmInfo adEcpmInfo) {
                    String json = new Gson().toJson(adEcpmInfo);
                    androidCallUnityInterstitialAdShowSuccess(json);
                }

                @Override
                public void onInterstitialAdShowFailed(int errorCode, String errorMsg) {
                    SdkResponse sdkResponse = new SdkResponse();
                    sdkResponse.setCode(errorCode);
                    sdkResponse.setMsg(errorMsg);
                    String json = new Gson().toJson(sdkResponse);
                    androidCallUnityInterstitialAdShowFailed(json);
                }

                @Override
                public void onInterstitialAdClick() {
                    androidCallUnityInterstitialAdClick();
                }

                @Override
                public void onInterstitialAdClose() {
                    androidCallUnityInterstitialAdClose();
                }

                @Override
                public void onInterstitialAdFailed(int errorCode, String errorMsg) {
                    SdkResponse sdkResponse = new SdkResponse();
                    sdkResponse.setCode(errorCode);
                    sdkResponse.setMsg(errorMsg);
                    String json = new Gson().toJson(sdkResponse);
                    androidCallUnityInterstitialAdFailed(json);
                }
            });

            mMaxInterstitialAdLoader.loadInterstitialAd(this);
        });
    }

    /**
     * 展示插屏广告
     */
    public void showInterstitialAd() {
        Logger.d(TAG, "showInterstitialAd");
        // Show events reach Unity only through the listener added in loadInterstitialAd, because
        // this class adds no other listener.
        runOnUiThread(() -> mMaxInterstitialAdLoader.showInterstitialAd(this));
    }

    /**
     * 加载激励广告
     */
    public void loadRewardVideoAd() {
        Logger.d(TAG, "loadRewardVideoAd");
        runOnUiThread(() -> {
            // The listener is set before loadRewardVideoAd, and each call replaces the last. The
            // reward and the close reach Unity as separate messages.
            mMaxRewardVideoAdLoader.addRewardVideoAdListener(new MaxRewardVideoAdLoader.RewardVideoAdListener() {
                @Override
                public void onRewardVideoAdRequest() {
                    androidCallUnityRewardVideoAdRequest();
                }

                @Override
                public void onRewardVideoAdLoad() {
                    // The rewarded ready event is named Load, not Ready as for banner and
                    // interstitial, and Unity must handle it under that name.
                    androidCallUnityRewardVideoAdLoad();
                }

                @Override
                public void onRewardVideoAdShow() {
                    androidCallUnityRewardVideoAdShow();
                }

                @Override
                public void onRewardVideoAdPlaySuccess(AdEcpmInfo adEcpmInfo) {
                    // The rewarded success is named PlaySuccess and carries AdEcpmInfo JSON, like
                    // the other show-success messages.
                    String json = new Gson().toJson(adEcpmInfo);
                    androidCallUnityRewardVideoAdPlaySuccess(json);
                }

                @Override
                public void onRewardVideoAdClick() {
                    androidCallUnityRewardVideoAdClick();
                }

                @Override
                public void onRewardVideoAdClose() {
                    androidCallUnityRewardVideoAdClose();
                }

                @Override
                public void onRewardVideoAdReward() {
                    androidCallUnityRewardVideoAdReward();
                }

                @Override
                public void onRewardVideoAdFailed(int errorCode, String errorMsg) {
                    SdkResponse sdkResponse = new SdkResponse();
                    sdkResponse.setCode(errorCode);
                    sdkResponse.setMsg(errorMsg);
                    String json = new Gson().toJson(sdkResponse);
                    // The two rewarded error callbacks go to different Unity methods with the same
                    // SdkResponse JSON shape.
                    androidCallUnityRewardVideoAdFailed(json);
                }

                @Override
                public void onRewardVideoAdPlayError(int errorCode, String errorMsg) {
                    SdkResponse sdkResponse = new SdkResponse();
                    sdkResponse.setCode(errorCode);
                    sdkResponse.setMsg(errorMsg);
                    String json = new Gson().toJson(sdkResponse);
                    androidCallUnityRewardVideoAdPlayError(json);
                }
            });
            mMaxRewardVideoAdLoader.loadRewardVideoAd(this);
        });
    }

    /**
     * 展示激励广告
     */
    public void showRewardVideoAd() {
        Logger.d(TAG, "showRewardVideoAd");
        // As with interstitials, show events come through the listener added by loadRewardVideoAd.
        runOnUiThread(() -> mMaxRewardVideoAdLoader.showRewardVideoAd(this));
    }

    private void androidCallUnityBannerAdRequest() {
        Logger.d(TAG, "androidCallUnityBannerAdRequest");
        // UnitySendMessage(object, method, message) calls the method of that name on the
        // GameObject named "UnityObj". Names must match the C# side exactly, and "" is sent when
        // an event has no data.
        UnityPlayer.UnitySendMessage("UnityObj", "onBannerAdRequest", "");
    }

    private void androidCallUnityBannerAdReady() {
        Logger.d(TAG, "androidCallUnityBannerAdReady");
        UnityPlayer.UnitySendMessage("UnityObj", "onBannerAdReady", "");
    }

    private void androidCallUnityBannerAdShow() {
        Logger.d(TAG, "androidCallUnityBannerAdShow");
        UnityPlayer.UnitySendMessage("UnityObj", "onBannerAdShow", "");
    }

    /**
     * The JSON is logged right before it is sent, so the log shows exactly what Unity received.
     */
    private void androidCallUnityBannerAdShowSuccess(String adEcpmInfoJson) {
        Logger.d(TAG, "androidCallUnityBannerAdShowSuccess: " + adEcpmInfoJson);
        UnityPlayer.UnitySendMessage("UnityObj", "onBannerAdShowSuccess", adEcpmInfoJson);
    }

    private void androidCallUnityBannerAdShowFailed(String sdkResponseJson) {
        Logger.d(TAG, "androidCallUnityBannerAdShowFailed: " + sdkResponseJson);
        UnityPlayer.UnitySendMessage("UnityObj", "onBannerAdShowFailed", sdkResponseJson);
    }

    private void androidCallUnityBannerAdClick() {
        Logger.d(TAG, "androidCallUnityBannerAdClick");
        UnityPlayer.UnitySendMessage("UnityObj", "onBannerAdClick", "");
    }

    private void androidCallUnityBannerAdClose() {
        Logger.d(TAG, "androidCallUnityBannerAdClose");
        UnityPlayer.UnitySendMessage("UnityObj", "onBannerAdClose", "");
    }

    private void androidCallUnityBannerAdFailed(String errorMsgStr) {
        Logger.d(TAG, "androidCallUnityBannerAdFailed: " + errorMsgStr);
        UnityPlayer.UnitySendMessage("UnityObj", "onBannerAdFailed", errorMsgStr);
    }

    /**
     * Unlike the private banner senders, these are public, so subclasses and other callers can
     * raise interstitial messages too.
     */
    public void androidCallUnityInterstitialAdRequest() {
        Logger.d(TAG, "androidCallUnityInterstitialAdRequest");
        UnityPlayer.UnitySendMessage("UnityObj", "onInterstitialAdRequest", "");
    }

    public void androidCallUnityInterstitialAdReady() {
        Logger.d(TAG, "androidCallUnityInterstitialAdReady");
        UnityPlayer.UnitySendMessage("UnityObj", "onInterstitialAdReady", "");
    }

    public void androidCallUnityInterstitialAdShow() {
        Logger.d(TAG, "androidCallUnityInterstitialAdShow");
        UnityPlayer.UnitySendMessage("UnityObj", "onInterstitialAdShow", "");
    }

    public void androidCallUnityInterstitialAdShowSuccess(String adEcpmInfoJson) {
        Logger.d(TAG, "androidCallUnityInterstitialAdShowSuccess: " + adEcpmInfoJson);
        UnityPlayer.UnitySendMessage("UnityObj", "onInterstitialAdShowSuccess", adEcpmInfoJson);
    }

    public void androidCallUnityInterstitialAdShowFailed(String sdkResponseJson) {
        Logger.d(TAG, "androidCallUnityInterstitialAdShowFailed: " + sdkResponseJson);
        UnityPlayer.UnitySendMessage("UnityObj", "onInterstitialAdShowFailed", sdkResponseJson);
    }

    public void androidCallUnityInterstitialAdClick() {
        Logger.d(TAG, "androidCallUnityInterstitialAdClick");
        UnityPlayer.UnitySendMessage("UnityObj", "onInterstitialAdClick", "");
    }

    public void androidCallUnityInterstitialAdClose() {
        Logger.d(TAG, "androidCallUnityInterstitialAdClose");
        UnityPlayer.UnitySendMessage("UnityObj", "onInterstitialAdClose", "");
    }

    public void androidCallUnityInterstitialAdFailed(String errorMsgStr) {
        Logger.d(TAG, "androidCallUnityInterstitialAdFailed: " + errorMsgStr);
        UnityPlayer.UnitySendMessage("UnityObj", "onInterstitialAdFailed", errorMsgStr);
    }

    /**
     * Package-private and final: subclasses in other packages can neither call nor override these
     * senders.
     */
    final void androidCallUnityRewardVideoAdRequest() {
        Logger.d(TAG, "androidCallUnityRewardVideoAdRequest");
        UnityPlayer.UnitySendMessage("UnityObj", "onRewardVideoAdRequest", "");
    }

    final void androidCallUnityRewardVideoAdLoad() {
        Logger.d(TAG, "androidCallUnityRewardVideoAdLoad");
        UnityPlayer.UnitySendMessage("UnityObj", "onRewardVideoAdLoad", "");
    }

    final void androidCallUnityRewardVideoAdShow() {
        Logger.d(TAG, "androidCallUnityRewardVideoAdShow");
        UnityPlayer.UnitySendMessage("UnityObj", "onRewardVideoAdShow", "");
    }

    final void androidCallUnityRewardVideoAdPlaySuccess(String adEcpmInfoJson) {
        Logger.d(TAG, "androidCallUnityRewardVideoAdPlaySuccess: " + adEcpmInfoJson);
        UnityPlayer.UnitySendMessage("UnityObj", "onRewardVideoAdPlaySuccess", adEcpmInfoJson);
    }

    final void androidCallUnityRewardVideoAdClick() {
        Logger.d(TAG, "androidCallUnityRewardVideoAdClick");
        UnityPlayer.UnitySendMessage("UnityObj", "onRewardVideoAdClick", "");
    }

    final void androidCallUnityRewardVideoAdClose() {
        Logger.d(TAG, "androidCallUnityRewardVideoAdClose");
        UnityPlayer.UnitySendMessage("UnityObj", "onRewardVideoAdClose", "");
    }

    final void androidCallUnityRewardVideoAdReward() {
        Logger.d(TAG, "androidCallUnityRewardVideoAdReward");
        UnityPlayer.UnitySendMessage("UnityObj", "onRewardVideoAdReward", "");
    }

    final void androidCallUnityRewardVideoAdFailed(String errorMsgStr) {
        Logger.d(TAG, "androidCallUnityRewardVideoAdFailed: " + errorMsgStr);
        UnityPlayer.UnitySendMessage("UnityObj", "onRewardVideoAdFailed", errorMsgStr);
    }

    final void androidCallUnityRewardVideoAdPlayError(String errorMsgStr) {
        Logger.d(TAG, "androidCallUnityRewardVideoAdPlayError: " + errorMsgStr);
        UnityPlayer.UnitySendMessage("UnityObj", "onRewardVideoAdPlayError", errorMsgStr);
    }

    /**
     * 展示启动画面
     */
    public void showSplashImage() {
        // This method changes views without runOnUiThread, so callers must already be on the main
        // thread.
        Logger.d(TAG, "showSplashImage");

        // Inflated with a null parent, so the layout params passed to addContentView below decide
        // its size.
        View view = View.inflate(this, R.layout.activity_splash, null);
        // The background is set on the inflated root, over whatever the layout itself defines.
        view.setBackgroundResource(R.drawable.bg_splash_launch);
        // 填充到当前页面
        addContentView(view, new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 启动页启动 4s 后自动隐藏
        SimpleAnimationHelper.disappearAnimation(view, 1000 * 4);
    }

    /**
     * Banner 广告浮窗 tag 标识，如果有多个浮窗的时候，通过这个标识来区分
     */
    String bannerViewTag = "bannerViewTag";

    /**
     * 展示 Banner 广告视图
     */
    public void showBannerAdView(View bannerAdView) {
        // A null view returns early with only a log line, and no float is created.
        if (bannerAdView == null) {
            Logger.d(TAG, "展示 Banner 广告错误，视图为空");
            return;
        }

        bannerAdView.setBackgroundColor(Color.WHITE);

        // The float belongs to this activity, sits at the bottom centre and keeps that gravity
        // when its size changes. It takes full width with wrapped height (setMatchParent(true,
        // false)) and cannot be dragged, so the callbacks below only log.
        EasyFloat.with(this)
                .setLayout(bannerAdView)
                .setShowPattern(ShowPattern.CURRENT_ACTIVITY)// 设置浮窗的显示模式
                .setSidePattern(SidePattern.BOTTOM)// 设置吸附方式
                .setTag(bannerViewTag)// 设置浮窗的标签，用于区分多个浮窗
                .setDragEnable(false)// 设置浮窗是否可拖拽
                .hasEditText(false)// 此浮窗是否包含EditText
                .setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM)
                .setLayoutChangedGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM)
                .setMatchParent(true, false)
                .registerCallbacks(new OnFloatCallbacks() {
                    /**
                     * 创建结果回调
                     * @param createdResult true表示浮窗创建成功
                     * @param msg           浮窗创建失败时，此处是失败的原因
                     * @param view          浮窗创建成功的视图
                     */
                    @Override
                    public void createdResult(boolean createdResult, String msg, View view) {
                        // A failed creation is only logged here and sends no message to Unity.
                        Logger.d(TAG, "createdResult: isCreated is " + createdResult + ", msg is " + msg);
                    }

                    @Override
                    public void show(View view) {
                        Logger.d(TAG, "show");
                    }

                    @Override
                    public void hide(View view) {
                        Logger.d(TAG, "hide");
                    }

                    @Override
                    public void dismiss() {
                        Logger.d(TAG, "dismiss");
                    }

                    @Override
                    public void touchEvent(View view, MotionEvent event) {
                        Logger.d(TAG, "touchEvent: eventX is " + event.getX() + ", eventY is " + event.getY());
                    }

                    @Override
                    public void drag(View view, MotionEvent event) {
                        Logger.d(TAG, "drag: eventX is " + event.getX() + ", eventY is " + event.getY());
                    }

                    @Override
                    public void dragEnd(View view) {
                        Logger.d(TAG, "dragEnd");
                    }
                })
                .show();
    }

    @Override
    protected void onResume() {
        // The AdMob banner follows resume and pause, while the Max banner follows start and stop
        // below. Each loader call comes after the super call.
        super.onResume();
        mAdMobBannerAdLoader.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAdMobBannerAdLoader.pause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mMaxBannerAdLoader.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mMaxBannerAdLoader.stop();
    }

    @Override
    public void onBackPressed() {
        // onBackPressed is already on the main thread, so this block runs at once. super is never
        // called, so back does nothing unless DoubleClickHelper reports a double click.
        runOnUiThread(() -> {
            Logger.d(TAG, "onBackPressed");
            // 双击返回键才退出页面
            if (DoubleClickHelper.isOnDoubleClick()) {
                Logger.d(TAG, "onBackPressed: double click");
                finish();
            } else {
                Logger.d(TAG, "onBackPressed: not double click");
            }
        });
    }

    public void trackEvent(String event) {
        // Passes the application context, not the activity, to the event tracker.
        EventUtil.trackEvent(getApplicationContext(), event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All four loaders are destroyed once here, after super.onDestroy.
        mMaxBannerAdLoader.destroy();
        mAdMobBannerAdLoader.destroy();
        mMaxRewardVideoAdLoader.destroy();
        mMaxInterstitialAdLoader.destroy();
        // Passing null clears every runnable and message queued on handler, not just one.
        handler.removeCallbacksAndMessages(null);
    }
}
