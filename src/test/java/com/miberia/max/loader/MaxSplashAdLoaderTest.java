/*
 * Checks the splash app-open loader under Robolectric against the MAX stubs. Each test rebuilds
 * the singleton and records every listener call by name and arguments. It then drives the main
 * looper so the posted SDK callbacks run. One test removes the ad unit id from the manifest
 * meta-data and expects a failure plus a hand-off to the next screen. The other ages the recorded
 * load time to test how old a loaded ad may be and still be shown.
 */
package com.miberia.max.loader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class MaxSplashAdLoaderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    private MaxSplashAdLoader loader;

    /** A fresh singleton, as in a new process, with a listener recording each call; MAX's init callback loads. */
    @Before
    public void newLoader() {
        // Clearing sInstance by reflection makes getInstance build a new loader, so listeners and
        // load state from an earlier test cannot leak into this one.
        ReflectionHelpers.setStaticField(MaxSplashAdLoader.class, "sInstance", null);
        loader = MaxSplashAdLoader.getInstance();
        // A dynamic proxy implements the listener without naming its methods; its handler returns
        // null, which Java accepts only for methods returning void or an object type.
        loader.addSplashAdListener((MaxSplashAdLoader.SplashAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MaxSplashAdLoader.SplashAdListener.class}, (proxy, method, args) -> {
                    // Entries read like onSplashAdShowFailed[-1, message], or just the method name
                    // when there are no arguments; the assertions match on this form.
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
                }));
    }

    @Test
    public void absentUnitIdFailsWithMinusOneAndLoadsNoAd() {
        // Edits the package info that the package manager hands out, so the loader cannot find
        // MaxAppOpenAdUnitId in the manifest meta-data.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("MaxAppOpenAdUnitId");
        // Ten seconds of looper time lets any posted init or load work finish before the show is
        // tried.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        loader.showAdIfReady(app);
        // Exactly two calls, the failure and then the hand-off, so no request or load callback
        // fired at all.
        assertEquals(2, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith("onSplashAdShowFailed[-1, "));
        assertEquals("startNextActivityDelayed", calls.get(1));
    }

    @Test
    public void loadedAdIsShownUpToFourHoursOld() {
        // Idling runs the posted init and load, which report the request and then the success.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onSplashAdRequest", "onSplashAdLoadSuccess"), calls);
        // The age comes from new Date(), which Robolectric's clock does not drive: move the load time back.
        long loaded = ReflectionHelpers.getField(loader, "mLastLoadTime");
        calls.clear();
        // 4 h plus 1 s old, just past the limit: the show is refused and only the next-activity
        // hand-off is reported.
        ReflectionHelpers.setField(loader, "mLastLoadTime", loaded - 4 * 3600_000L - 1000);
        loader.showAdIfReady(app);
        assertEquals(Arrays.asList("startNextActivityDelayed"), calls);
        shadowOf(Looper.getMainLooper()).idle(); // the stale ad is replaced
        assertEquals(Arrays.asList("startNextActivityDelayed", "onSplashAdLoadSuccess"), calls);
        calls.clear();
        // Puts the replacement ad's load time at 3 h 59 min ago, still inside the limit, so the
        // show reports ready.
        ReflectionHelpers.setField(loader, "mLastLoadTime", loaded - 4 * 3600_000L + 60_000);
        loader.showAdIfReady(app);
        assertEquals(Arrays.asList("onSplashAdReadyToShow"), calls);
    }
}
