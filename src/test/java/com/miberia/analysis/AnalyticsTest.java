/*
 * Robolectric tests of analytics start-up as seen in the captured log. One test builds the splash
 * and main screens and expects one connect line per screen under the TenjinSDK tag. The other
 * removes or blanks the keys in the test package's meta-data and checks that no manager logs a
 * connect or registers lifecycle callbacks.
 */
package com.miberia.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.miberia.core.ui.activity.MainActivity;
import com.miberia.core.ui.activity.SplashActivity;
import com.miberia.other.EventUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

/** trackEvent and Tenjin at splash and game start. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * ShadowLog keeps every Log call made in the test; this returns the messages under one tag in
     * the order they were logged.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void trackEventRunsAndTenjinConnectsAtSplashAndGameStart() {
        // Each screen is fully created, started and resumed before the next one.
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // trackEvent must run without adding log lines under the connect tag.
        main.trackEvent(EventUtil.REMOVE_ADS);
        String connect = "connect apiKey=sample-tenjin-app-key appStore=googleplay";
        // Exactly two identical lines: a third from trackEvent or a repeated start would fail the
        // test.
        assertEquals(List.of(connect, connect), logs("TenjinSDK"));
    }

    @Test
    public void missingKeysLeaveTheSdksAlone() throws Exception {
        // Edits the package info Robolectric built from the manifest in place, so later meta-data
        // reads in this test see the changes.
        Bundle meta = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // Three forms of unusable key: one missing, one holding the text "null" and one empty.
        meta.remove(TenjinManager.TenjinAppKeyPlaceholder);
        meta.putString(AdjustManager.AdjustAppTokenPlaceholder, "null");
        meta.putString(AppsFlyerManager.AppsFlyerAppKeyPlaceholder, "");
        // Reflection reads Application's private list of lifecycle callbacks, counted before any
        // manager runs.
        Field callbacks = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
        callbacks.setAccessible(true);
        int registered = ((List<?>) callbacks.get(app)).size();

        Robolectric.buildActivity(MainActivity.class).setup();
        AdjustManager.init(app, true);
        AppsFlyerManager.init(app, true);
        assertTrue(logs("TenjinSDK").isEmpty());
        // An unchanged count shows that neither init call registered a callback.
        assertEquals(registered, ((List<?>) callbacks.get(app)).size());
        // AppsFlyer keeps no readable trace of its key, so the manager's own note is checked.
        assertTrue(logs("AppsFlyerManager").contains("init AppsFlyer appKey is empty"));
    }
}
