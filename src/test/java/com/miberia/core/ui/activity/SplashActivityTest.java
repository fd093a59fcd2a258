package com.miberia.core.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.*;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miberia.core.http.request.LogJsonEntity;
import com.miberia.host.LogServer;
import com.miberia.logger.EventCode;
import com.miberia.max.R;
import com.miberia.max.loader.MaxSplashAdLoader;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.*;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final long start = SystemClock.uptimeMillis();
    private LogServer server;

    /** The loader is a singleton: a fresh one, as in a new process. */
    @Before
    public void newLoader() {
        ReflectionHelpers.setStaticField(MaxSplashAdLoader.class, "sInstance", null);
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void launchShowsTheAppOpenAdThenMainActivity() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.app_name), ((TextView) layout.getChildAt(0)).getText().toString());
        idleTo(499); // MAX's init callback has loaded the app-open ad
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleTo(500); // showAdIfReady: shown and hidden, not the 2 s no-ad path
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutAppOpenUnitIdSplashGoesOnAfterItsDelay() {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("MaxAppOpenAdUnitId");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleTo(1999);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleTo(2000);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appOpenEventsReachTheLogServerAfterOnePointTwoSeconds() throws Exception {
        server = LogServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        idleTo(1199); // request and load at 0 s: nothing sent yet
        assertEquals(0, logged("onEvent url"));
        splash.pause().stop().destroy(); // finished when the ad was hidden at 0.5 s; the reports still go
        idleTo(2000); // and the shown ad's events at 0.5 s
        assertEquals(9, awaitLogged("onResponse: {\"code\":200", 9));
        List<Integer> codes = new ArrayList<>();
        for (String body : server.received()) {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            codes.add(json.get("eventCode").getAsInt());
            assertEquals(EventCode.getSessionId(), json.get("requestId").getAsString());
            assertEquals(app.getPackageName(), json.get("bundleId").getAsString());
            assertEquals(Build.MODEL, json.get("model").getAsString());
            if (codes.get(codes.size() - 1) == EventCode.SDKCallback_AppOpen_OnAdRevenuePaidEvent) {
                assertEquals("sample-max-app-open-unit", json.get("adNetworkPlacementId").getAsString());
            }
        }
        codes.sort(null);
        // impression, request and load twice (again after hidden), ready, displayed, hidden, revenue
        assertEquals(Arrays.asList(100, 1001, 1001, 1002, 1002, 1004, 1005, 1008, 1009), codes);
    }

    @Test
    public void reportAnswerBodyIsReadOffTheMainThread() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        CountDownLatch headersSent = new CountDownLatch(1);
        HttpServer slow = EventLogTest.slowServer(headersSent);
        try {
            splash.onEvent(new Gson().fromJson("{\"ipUrl\":\"127.0.0.1\",\"portUrl\":" + slow.getAddress().getPort()
                    + ",\"pathUrl\":\"" + LogServer.PATH + "\"}", LogJsonEntity.class));
            EventLogTest.mainLooperDoesNotWaitForTheBody(headersSent);
            assertEquals(1, awaitLogged("onResponse: {}", 1));
        } finally {
            slow.stop(0);
        }
    }

    /** Waits (at most 5 s) until n logged lines start so. */
    private static long awaitLogged(String start, int n) throws InterruptedException {
        for (int i = 0; i < 250 && logged(start) < n; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return logged(start);
    }

    private static long logged(String start) {
        return ShadowLog.getLogsForTag("SplashActivity").stream().filter(l -> l.msg.startsWith(start)).count();
    }

    /** Runs the main looper to ms after the test's start (setup itself moves the clock a little). */
    private void idleTo(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + ms - SystemClock.uptimeMillis()));
    }
}
