// Stand-in for the AdMob banner view: a plain solid view, no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener = new AdListener() {
    };
    private ResponseInfo responseInfo;
    private boolean impressionDue;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Null until an ad has loaded.
     */
    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        // This stub lets the size be set again, whereas AdMob throws IllegalStateException when
        // the size is set a second time.
        this.adSize = adSize;
    }

    /**
     * The placeholder earns nothing, so no paid event is ever reported.
     */
    public void setOnPaidEventListener(OnPaidEventListener listener) {
    }

    /**
     * Answers on the main looper: loaded when the unit id, the size and the manifest's
     * application id are set; the impression follows once this view is attached to a window.
     */
    public void loadAd(AdRequest request) {
        handler.post(() -> {
            // A missing application id only fails this load here, whereas AdMob stops the app at
            // start-up when the manifest lacks it.
            String error = TextUtils.isEmpty(adUnitId) ? "ad unit id not set"
                    : adSize == null ? "ad size not set"
                    : TextUtils.isEmpty(applicationId()) ? "application id missing from the manifest" : null;
            if (error != null) {
                adListener.onAdFailedToLoad(new LoadAdError(1, error));
                return;
            }
            removeAllViews();
            View placeholder = new View(getContext());
            placeholder.setBackgroundColor(Color.LTGRAY);
            addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, adSize.getHeightInPixels(getContext())));
            // The source id here is the ad unit id, while AdMob gives the id of the ad source that
            // filled the ad.
            responseInfo = new ResponseInfo(new AdapterResponseInfo("AdMob", adUnitId));
            impressionDue = true;
            adListener.onAdLoaded();
            impression();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        impression();
    }

    private void impression() {
        if (impressionDue && isAttachedToWindow()) {
            impressionDue = false;
            AdListener listener = adListener;
            handler.post(listener::onAdImpression);
        }
    }

    private String applicationId() {
        try {
            Bundle metaData = getContext().getPackageManager()
                    .getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object id = metaData == null ? null : metaData.get("com.google.android.gms.ads.APPLICATION_ID");
            return id == null ? null : id.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The placeholder has nothing to pause or resume.
     */
    public void resume() {
    }

    public void pause() {
    }

    /**
     * Removes the placeholder and drops pending callbacks.
     */
    public void destroy() {
        impressionDue = false;
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
