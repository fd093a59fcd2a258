/*
 * Checks the return-from-background rule against the main looper's virtual clock. After the
 * process lifecycle reaches ON_STOP and the last screen comes back, a splash with the
 * background-return flag must start only when the game screen is the only live activity and at
 * least 30 000 ms passed, and that splash must finish without starting a second game screen.
 * Before each test, static state that would leak between tests is reset to look like a new
 * process.
 */
package com.miberia.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.*;

import com.miberia.core.other.ActivityManager;
import com.miberia.core.ui.activity.MainActivity;
import com.miberia.core.ui.activity.SplashActivity;
import com.miberia.max.loader.MaxSplashAdLoader;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.*;

/** robolectric.properties instruments com.miberia.core, so the app's System.currentTimeMillis follows Robolectric's clock. */
@RunWith(RobolectricTestRunner.class)
public class AppApplicationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * As in a new process: a fresh splash loader and activity list; the static process owner is
     * reset and attached to this app as its manifest provider does, observed by this app alone.
     */
    @Before
    public void newProcess() {
        // Clears the splash loader singleton so no earlier test's loader carries over.
        ReflectionHelpers.setStaticField(MaxSplashAdLoader.class, "sInstance", null);
        // ActivityManager's list outlives a test; leftover activities would make the game screen
        // look not alone.
        ReflectionHelpers.<List<?>>getField(ActivityManager.getInstance(), "mActivities").clear();
        Object owner = ProcessLifecycleOwner.get();
        LifecycleRegistry registry = ReflectionHelpers.getField(owner, "mRegistry");
        LifecycleObserver mine = null;
        // Removes every observer while remembering the app's own, matched by class-name prefix so
        // nested classes of AppApplication count too.
        for (Map.Entry<LifecycleObserver, ?> e : ReflectionHelpers.<Iterable<Map.Entry<LifecycleObserver, ?>>>getField(registry, "mObserverMap")) {
            registry.removeObserver(e.getKey()); // the map allows removal while iterating
            if (e.getKey().getClass().getName().startsWith(AppApplication.class.getName())) mine = e.getKey();
        }
        // Counters and sent flags are set to the owner's starting values, so the next started
        // activity dispatches ON_START again.
        ReflectionHelpers.setField(owner, "mStartedCounter", 0);
        ReflectionHelpers.setField(owner, "mResumedCounter", 0);
        ReflectionHelpers.setField(owner, "mPauseSent", true);
        ReflectionHelpers.setField(owner, "mStopSent", true);
        // Re-runs the initializer provider, which attaches the owner to this application's
        // activity callbacks.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // Re-added last, so the app's observer is the only one watching the process lifecycle.
        registry.addObserver(mine);
    }

    @Test
    public void backAfter31sReopensSplashThatLeavesTheSameMainActivity() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // 20 s in the background is under the threshold, so nothing starts.
        background(20_000, main);
        assertNull(shadowOf(app).getNextStartedActivity());
        // 31 000 ms after ON_STOP is over the threshold, so returning starts the splash.
        background(31_000, main);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        // The flag tells the splash it opened over a running game rather than at launch.
        assertTrue(intent.getBooleanExtra(SplashActivity.BACKGROUND_RETURN, false));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // 2000 ms lets the splash's posted work run; it must finish by itself.
        idle(2000);
        assertTrue(splash.isFinishing());
        // The splash must not start a new MainActivity; the original one stays alive.
        assertNull(shadowOf(app).getNextStartedActivity()); // no second MainActivity
        assertFalse(main.get().isFinishing());
    }

    @Test
    public void splashNeedsThirtySecondsInTheBackground() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // 29 999 and 30 000 pin the threshold as inclusive at exactly 30 000 ms.
        background(29_999, main);
        assertNull(shadowOf(app).getNextStartedActivity());
        background(30_000, main);
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashReturnsOnlyOverMainActivityAlone() {
        ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Two live activities, so the game screen isn't alone and no splash starts.
        background(31_000, other, main); // the game on top of another screen
        assertNull(shadowOf(app).getNextStartedActivity());
        main.destroy();
        // After the game screen is destroyed, the one remaining screen is a plain Activity, which
        // doesn't qualify either.
        background(31_000, other); // one screen, not the game
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The screens stop, the process's ON_STOP follows 700 ms later, and ms after it the last screen returns. */
    private static void background(long ms, ActivityController<?>... screens) {
        // Pausing and stopping every screen drops the started count to zero, so the owner
        // schedules ON_STOP.
        for (ActivityController<?> screen : screens) screen.pause().stop();
        // The owner waits 700 ms before dispatching ON_STOP, so ms is the time measured from
        // ON_STOP to the return.
        idle(700 + ms);
        // Only the last screen restarts; its start brings the process back to ON_START.
        screens[screens.length - 1].restart().resume();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
