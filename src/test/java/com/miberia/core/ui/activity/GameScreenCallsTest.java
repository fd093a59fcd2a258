package com.miberia.core.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.Toast;

import com.miberia.core.other.DoubleClickHelper;
import com.miberia.core.other.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Device and app info, toast, key-value save, back key. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenCallsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    @Test
    public void infoCallsGiveDeviceAndPackageValues() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("490154203237518");
        MainActivity main = main();
        assertEquals("a1b2c3d4e5f60718", main.getAndroidID());
        assertEquals("a1b2c3d4e5f60718", main.getClientId());
        assertEquals("490154203237518", main.getIMEI());
        assertEquals("", main.getOAID());
        assertEquals("com.miberia.cloest", main.getAppPackageName());
        assertEquals("1.2.5", main.getAppVersionName());
        assertEquals(125, main.getAppVersionCode());
        String[] name = new String[1];
        Thread unity = new Thread(() -> name[0] = main.getThreadName(), "UnityMain");
        unity.start();
        unity.join();
        assertEquals("UnityMain", name[0]);
    }

    @Test
    public void showToastShowsTextAndSaveKvStoresValue() {
        MainActivity main = main();
        main.showToast("Hello");
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        main.saveKV("level", new Object[]{7});
        assertEquals(7, prefs().getInt("level", 0));
    }

    @Test
    public void saveKvKeepsEachKindAndNullRemoves() {
        MainActivity main = main();
        main.saveKV("pay_to_remove_ads", new Object[]{true});
        main.saveKV("speed", new Object[]{1.5f});
        main.saveKV("items", new Object[]{"hat", 2});
        main.saveKV("level", new Object[]{7});
        main.saveKV("level", null);
        assertTrue(SharedPreferencesHelper.getBoolean(app, "pay_to_remove_ads", false));
        assertEquals(1.5f, prefs().getFloat("speed", 0), 0);
        assertEquals("hat,2", prefs().getString("items", null));
        assertFalse(prefs().contains("level"));
    }

    @Test
    public void backClosesGameScreenOnlyOnSecondPressWithinInterval() {
        MainActivity main = main();
        DoubleClickHelper.isOnDoubleClick(); // the helper is static: forget earlier tests' presses
        idle(2);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        idle(2);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        idle(1);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void splashIgnoresBackAndHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 2; i++) {
            splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            splash.onBackPressed();
        }
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
        assertFalse(splash.isFinishing());
    }
}
