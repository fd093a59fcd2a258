package com.miberia.core.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.miberia.core.other.SharedPreferencesHelper;
import com.miberia.max.R;
import com.miberia.pay.GooglePayDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** Unity's clickRemoveAd / initRemoveAd; billing answers unpaid here. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The dialog singleton outlives the test's activity. */
    @After
    public void tearDown() {
        GooglePayDialog.getInstance().dismiss();
    }

    /** As JNI calls the private methods. */
    private void call(String method) throws Exception {
        java.lang.reflect.Method m = MainActivity.class.getDeclaredMethod(method);
        m.setAccessible(true);
        m.invoke(activity);
    }

    public static String text(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    public static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(msg));
    }

    /** Idles the main looper until tag logs msg (billing may answer on its own threads; 5 s at most). */
    static boolean await(String tag, String msg) throws InterruptedException {
        for (int i = 0; i < 250 && !logged(tag, msg); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return logged(tag, msg);
    }

    public static boolean paid(android.content.Context context) {
        return SharedPreferencesHelper.getBoolean(context, "pay_to_remove_ads", false);
    }

    @Test
    public void removeAdsButtonConnectsBillingThenShowsPurchaseFailed() throws Exception {
        call("clickRemoveAd");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Remove Ads", text(R.id.tv_title));
        assertEquals(activity.getString(R.string.dialog_remove_ad_desc), text(R.id.tv_content));
        assertEquals(android.view.View.VISIBLE, dialog.findViewById(R.id.tv_price).getVisibility());
        assertEquals("$1.99", text(R.id.tv_price));
        assertEquals("OK", text(R.id.btn_click));

        ShadowChoreographer.setPaused(true); // the wait dialog's spinner must not move the clock
        dialog.findViewById(R.id.btn_click).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Connecting to Google Play…", text(R.id.tv_content));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(logged("EventUtil", "trackEvent eventId: _RemoveAds"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(logged("GooglePayModel", "buildBillingClient productIds: [magic.closet.android.remove.ads]"));
        assertTrue(logged("EventUtil", "trackEvent eventId: _RemoveAds"));

        assertTrue(await("EventUtil", "trackEvent eventId: _RemoveAds_Connect_Failed"));
        assertEquals("Purchase Failed", text(R.id.tv_title));
        assertFalse(paid(activity));
    }

    @Test
    public void closeButtonDismissesWithNothingBought() throws Exception {
        call("clickRemoveAd");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(dialog.isShowing());
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertFalse(logged("EventUtil", "trackEvent eventId: _RemoveAds"));
        assertFalse(paid(activity));
    }

    @Test
    public void initRemoveAdRestoresOnlyWhileUnpaid() throws Exception {
        call("initRemoveAd");
        assertTrue(await("CommonActivity", "restoreFailed"));
        assertTrue(logged("GooglePayModel", "queryPurchasedGoods"));
        assertFalse(paid(activity));

        ShadowLog.clear();
        SharedPreferencesHelper.saveBoolean(activity, "pay_to_remove_ads", true);
        call("initRemoveAd");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(logged("GooglePayModel", "queryPurchaseHistoryAsync"));
    }
}
