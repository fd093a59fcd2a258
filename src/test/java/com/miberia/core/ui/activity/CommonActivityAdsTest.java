/*
 * Drives MainActivity's ad entry points as the game calls them and reads back the messages the
 * build prints to standard output for Unity. Each test checks the exact order of callbacks for one
 * format: banners sit in a bottom floating window tagged bannerViewTag, the collapsible banner is
 * an AdMob view, interstitial and rewarded ads load again after closing, and a splash image hides
 * after 4000 ms. The last test checks how the float is removed by a reload and by a close.
 */
package com.miberia.core.ui.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.lzf.easyfloat.EasyFloat;
import com.miberia.max.R;
import com.miberia.max.loader.AdMobBannerAdLoader;
import com.miberia.max.loader.BannerAdListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Banner, collapsible banner, interstitial, rewarded video and splash image as Unity calls them on the game screen,
 * and the banner float's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonActivityAdsTest {

    /**
     * Must match the tag MainActivity gives the banner float, or isShow and dismiss would address
     * another window.
     */
    private static final String TAG = "bannerViewTag";
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Dismissed before the screen is built so the float count starts clean.
        EasyFloat.dismiss(TAG); // floats are static and outlive a test
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs posted set-up work before capture starts.
        idle(0);
        // Standard output is captured only after set-up, so messages from creating the screen are
        // excluded; autoflush makes every line visible to toString.
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void tearDown() {
        // Restores the real standard output for later tests.
        System.setOut(stdout);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Unity's messages since set-up, as method(payload). */
    private List<String> unity() {
        List<String> list = new ArrayList<>();
        for (String line : out.toString().split("\n")) {
            if (line.startsWith("UnitySendMessage UnityObj.")) {
                // 26 is the length of the "UnitySendMessage UnityObj." prefix, leaving
                // method(payload); trim drops trailing spaces or a carriage return.
                list.add(line.substring(26).trim());
            }
        }
        return list;
    }

    private static String ecpm(String network, String placement) {
        // The payload expected with every show-success message, always with eCPM 0.0 here.
        return "{\"eCPM\":0.0,\"adnName\":\"" + network + "\",\"ritId\":\"" + placement + "\"}";
    }

    /** The banner float: shown, the top view over the game screen. */
    private View bannerFloat() {
        assertTrue(EasyFloat.isShow(TAG));
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The float is taken to be the decor view's last child, the window added most recently.
        return decor.getChildAt(decor.getChildCount() - 1);
    }

    @Test
    public void bannerShowsInBottomFloatUntilHidden() {
        activity.loadBannerAd();
        // 1000 ms lets the load and show callbacks run on the main looper.
        idle(1000);
        assertEquals(asList("onBannerAdRequest()", "onBannerAdReady()", "onBannerAdShow()",
                "onBannerAdShowSuccess(" + ecpm("Billow", "sample-billow-banner-placement") + ")"), unity());
        View banner = bannerFloat();
        // Bottom-centred over the game screen.
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);

        // Cleared so only the messages from the click and close are checked.
        out.reset();
        // A click on the float gives onBannerAdClick; its first child acts as the close control.
        banner.performClick();
        ((ViewGroup) banner).getChildAt(0).performClick(); // its Close: the float goes, then Billow loads anew
        // Closing detaches the old banner view at once, before the looper runs.
        assertNull(banner.getParent());
        idle(1000);
        // After the close the banner loads and shows again with no new onBannerAdRequest, so a
        // reload is not reported as a request.
        assertEquals(asList("onBannerAdClick()", "onBannerAdClose()", "onBannerAdReady()", "onBannerAdShow()",
                "onBannerAdShowSuccess(" + ecpm("Billow", "sample-billow-banner-placement") + ")"), unity());
        banner = bannerFloat();

        // hideBannerAd removes the float window and detaches the banner view.
        activity.hideBannerAd();
        assertFalse(EasyFloat.isShow(TAG));
        assertNull(banner.getParent());
    }

    @Test
    public void collapsibleBannerComesFromAdMobIntoTheFloat() {
        activity.loadCollapsibleBanner();
        idle(1000);
        assertEquals(asList("onBannerAdRequest()", "onBannerAdReady()", "onBannerAdShow()",
                "onBannerAdShowSuccess(" + ecpm("AdMob", "sample-admob-collapsible-banner-unit") + ")"), unity());
        // The float's top view is the AdView itself.
        assertTrue(bannerFloat() instanceof AdView);
    }

    @Test
    public void interstitialLoadsShowsAndReloads() {
        activity.loadInterstitialAd();
        idle(1000);
        activity.showInterstitialAd();
        idle(1000);
        // The trailing onInterstitialAdReady is the automatic reload after the close.
        assertEquals(asList("onInterstitialAdRequest()", "onInterstitialAdReady()", "onInterstitialAdShow()",
                "onInterstitialAdShowSuccess(" + ecpm("Billow", "sample-billow-interstitial-placement") + ")",
                "onInterstitialAdClose()", "onInterstitialAdReady()"), unity());
    }

    @Test
    public void rewardedVideoLoadsShowsRewardsAndReloads() {
        activity.loadRewardVideoAd();
        idle(1000);
        activity.showRewardVideoAd();
        idle(1000);
        // The reward arrives before the close, and the trailing onRewardVideoAdLoad is the reload;
        // rewarded ads use Load where other formats use Ready.
        assertEquals(asList("onRewardVideoAdRequest()", "onRewardVideoAdLoad()", "onRewardVideoAdShow()",
                "onRewardVideoAdPlaySuccess(" + ecpm("Billow", "sample-billow-rewarded-placement") + ")",
                "onRewardVideoAdReward()", "onRewardVideoAdClose()", "onRewardVideoAdLoad()"), unity());
    }

    @Test
    public void splashImageCoversTheScreenForFourSeconds() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        activity.showSplashImage();
        // The splash overlay is the content frame's last child, full height, with the app name in
        // its first child.
        ViewGroup splash = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertEquals(activity.getString(R.string.app_name), ((TextView) splash.getChildAt(0)).getText().toString());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, splash.getLayoutParams().height);
        // 3999 then 1 ms pins the delay at exactly 4000 ms: still visible one millisecond before,
        // GONE at 4000.
        idle(3999);
        assertEquals(View.VISIBLE, splash.getVisibility());
        idle(1);
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void bannerFloatGoesOnDestroyQuietlyAndOnCloseWithUnity() throws Exception {
        activity.loadCollapsibleBanner();
        idle(1000);
        bannerFloat();
        out.reset();
        // A second load removes the shown float first without sending onBannerAdClose; before the
        // looper runs, only the new request is reported.
        activity.loadCollapsibleBanner(); // destroys the first banner before loading anew
        assertFalse(EasyFloat.isShow(TAG));
        assertEquals(asList("onBannerAdRequest()"), unity());

        idle(1000);
        bannerFloat();
        // Reflection reaches the loader's private listener so the test can fire the close callback
        // directly.
        Field listener = AdMobBannerAdLoader.class.getDeclaredField("mBannerAdListener");
        listener.setAccessible(true);
        out.reset();
        ((BannerAdListener) listener.get(activity.mAdMobBannerAdLoader)).onBannerAdClose();
        assertFalse(EasyFloat.isShow(TAG));
        // A close from the listener dismisses the float and sends onBannerAdClose exactly once.
        assertEquals(asList("onBannerAdClose()"), unity());
    }
}
