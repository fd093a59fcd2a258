/*
 * Drives GooglePayModel's handling of purchase updates without a Play connection. Each test builds
 * MainActivity and passes it both as context and, through a SoftReference, as controller.
 * Hand-made Purchase objects are fed to the PurchasesUpdatedListener, which is found by reflection
 * inside the billing client. After each update the main looper is idled, and the paid state, shown
 * texts, toasts or log lines are checked with helpers from RemoveAdsTest.
 */
package com.miberia.pay;

import static com.miberia.core.ui.activity.RemoveAdsTest.logged;
import static com.miberia.core.ui.activity.RemoveAdsTest.paid;
import static com.miberia.core.ui.activity.RemoveAdsTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.miberia.core.ui.activity.MainActivity;
import com.miberia.max.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.Collections;

/** Billing never pays here: the paid paths get a Purchase built from JSON, MainActivity as controller. */
@RunWith(RobolectricTestRunner.class)
public class GooglePayModelTest {

    private static final String ID = GooglePayModel.REMOVE_ADS_PRODUCT_ID;
    private MainActivity activity;
    private SoftReference<GooglePayController> reference;
    private GooglePayModel model;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        reference = new SoftReference<>(activity);
        // The activity field holds the activity strongly, so the soft reference given as
        // controller is not cleared during a test.
        model = new GooglePayModel(activity, Collections.singletonList(ID), reference);
    }

    @After
    public void tearDown() {
        // Dismisses the dialog that getInstance returns after each test, so a dialog left open by
        // a paid path is closed before the next test.
        GooglePayDialog.getInstance().dismiss();
    }

    /** jsonState as Play writes it: 0 purchased, 4 pending. */
    private static Purchase purchase(String product, int jsonState, boolean acknowledged) throws Exception {
        // The billing library's Purchase parses this JSON, so these fields take the place of what
        // Play returns; for example purchase(ID, 4, false) is a pending, unacknowledged purchase.
        return new Purchase("{\"productId\":\"" + product + "\",\"purchaseState\":" + jsonState
                + ",\"acknowledged\":" + acknowledged + ",\"purchaseToken\":\"t\"}", "sig");
    }

    /** Play's answer, through the listener buildBillingClient gave the client. */
    private void update(int code, Purchase purchase) throws Exception {
        // If find returns null, this call throws NullPointerException and fails the test; depth 3
        // allows the listener to sit up to three billing-library objects below the model.
        find(model, 3).onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(code).build(),
                purchase == null ? null : Collections.singletonList(purchase));
        // Idles the main looper so anything the model posted to the main thread has run before the
        // test checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Finds it in the client's (obfuscated) fields. */
    private static PurchasesUpdatedListener find(Object o, int depth) throws Exception {
        // Only fields declared by the object's own class are searched, not superclass fields, and
        // field names never matter.
        for (Field f : o.getClass().getDeclaredFields()) {
            f.setAccessible(true);
            Object v = f.get(o);
            // A field holding the listener wins at once; otherwise only non-null billing-library
            // objects are searched, one level shallower, which keeps the walk out of Android and
            // app objects and bounds it.
            PurchasesUpdatedListener l = v instanceof PurchasesUpdatedListener ? (PurchasesUpdatedListener) v
                    : depth > 0 && v != null && v.getClass().getName().startsWith("com.android.billingclient") ? find(v, depth - 1) : null;
            if (l != null) return l;
        }
        return null;
    }

    @Test
    public void acknowledgedPurchaseOfRemoveAdsStoresItAndShowsSuccess() throws Exception {
        // A paid, acknowledged purchase of another product must change nothing: there is no paid
        // state and no dialog.
        update(BillingResponseCode.OK, purchase("other.product", 0, true));
        assertFalse(paid(activity));
        assertNull(ShadowDialog.getLatestDialog());

        // The same purchase for the remove-ads id marks the app paid and shows the success text.
        update(BillingResponseCode.OK, purchase(ID, 0, true));
        assertTrue(paid(activity));
        assertEquals(activity.getString(R.string.remove_ad_success_desc), text(R.id.tv_content));
    }

    @Test
    public void pendingOrUnacknowledgedPurchaseStoresNothing() throws Exception {
        // purchaseState 4 is pending, so only a log line is written and no dialog appears.
        update(BillingResponseCode.OK, purchase(ID, 4, false));
        assertTrue(logged("CommonActivity", "pendingState"));
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(paid(activity));

        // acknowledging needs the Play connection, which is not there
        model = new GooglePayModel(activity, Collections.singletonList(ID), reference);
        // Purchased but not acknowledged: the acknowledge attempt fails, so the title reads
        // Transaction Failed and nothing is stored.
        update(BillingResponseCode.OK, purchase(ID, 0, false));
        assertEquals("Transaction Failed", text(R.id.tv_title));
        assertFalse(paid(activity));
    }

    @Test
    public void cancelledShowsToastAndAlreadyOwnedQueriesPurchases() throws Exception {
        // A cancel with no purchase list only shows a toast.
        update(BillingResponseCode.USER_CANCELED, null);
        assertEquals("Payment cancelled.", ShadowToast.getTextOfLatestToast());

        // Already owned makes the model query existing purchases; that restore fails here, so the
        // app stays unpaid.
        update(BillingResponseCode.ITEM_ALREADY_OWNED, null);
        assertTrue(logged("GooglePayModel", "queryPurchasedGoods"));
        assertTrue(logged("CommonActivity", "restoreFailed"));
        assertFalse(paid(activity));
    }
}
