// Stand-in for AppLovin MAX banner view: a plain solid view, no network.
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdkUtils;

public class MaxAdView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    /**
     * Loaded and not yet displayed.
     */
    private MaxAd undisplayedAd;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /**
     * Answers on the main looper; a loaded ad shows as a plain solid child and is displayed once
     * this view is attached to a window.
     */
    public void loadAd() {
        handler.post(() -> {
            // The same two checks as the full-screen ads decide failure; otherwise a load always
            // fills, unlike the SDK, which can fail for no fill.
            MaxError error = MaxFullscreenAd.loadError(getContext(), adUnitId);
            if (error != null) {
                listener.onAdLoadFailed(adUnitId, error);
                return;
            }
            removeAllViews();
            View placeholder = new View(getContext());
            placeholder.setBackgroundColor(Color.LTGRAY);
            addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            undisplayedAd = new MaxAd(adUnitId, size());
            listener.onAdLoaded(undisplayedAd);
            display();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        display();
    }

    private void display() {
        MaxAd ad = undisplayedAd;
        if (ad != null && isAttachedToWindow()) {
            undisplayedAd = null;
            handler.post(() -> listener.onAdDisplayed(ad));
        }
    }

    /**
     * The laid-out size in dp, else the 320x50 banner size.
     */
    private AppLovinSdkUtils.Size size() {
        if (getWidth() == 0 || getHeight() == 0) {
            return new AppLovinSdkUtils.Size(320, 50);
        }
        float density = getResources().getDisplayMetrics().density;
        return new AppLovinSdkUtils.Size(Math.round(getWidth() / density), Math.round(getHeight() / density));
    }

    /**
     * The placeholder never changes, so there is nothing to refresh.
     */
    public void startAutoRefresh() {
    }

    /**
     * Does nothing here; in the SDK this stops the banner's automatic refresh.
     */
    public void stopAutoRefresh() {
    }

    /**
     * The placeholder takes no settings.
     */
    public void setExtraParameter(String key, String value) {
    }

    /**
     * Removes the placeholder and drops pending callbacks.
     */
    public void destroy() {
        undisplayedAd = null;
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
