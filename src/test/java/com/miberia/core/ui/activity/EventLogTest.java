package com.miberia.core.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miberia.core.tool.Md5Utils;
import com.miberia.host.LogServer;
import com.miberia.logger.EventCode;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** Unity's onEvent posts the record and answers through callMethod. */
@RunWith(RobolectricTestRunner.class)
public class EventLogTest {

    private static final String CALL = "UnitySendMessage UnityObj.callMethod(";
    private static final String PATH = LogServer.PATH;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;
    private MainActivity main;

    @Before
    public void setUp() {
        System.setOut(new PrintStream(out, true));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Waits (at most 5 s) until Unity has heard n callMethod answers. */
    private List<String> unity(int n) throws InterruptedException {
        List<String> calls = List.of();
        for (int i = 0; i < 250 && calls.size() < n; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            calls = out.toString().lines().filter(l -> l.startsWith(CALL))
                    .map(l -> l.substring(CALL.length(), l.length() - 1)).collect(Collectors.toList());
        }
        return calls;
    }

    @Test
    public void onEventPostsRecordWithDeviceDataAndAnswersUnity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("490154203237518");
        LogServer server = LogServer.start();
        try {
            main.onEvent("{\"ipUrl\":\"127.0.0.1\",\"portUrl\":" + server.port() + ",\"pathUrl\":\"" + PATH
                    + "\",\"gameName\":\"MagicCloset\",\"eventCode\":3}");
            assertEquals(List.of("{\"code\":200,\"msg\":\"received\",\"eventCode\":3,\"count\":1}"), unity(1));
            JsonObject record = JsonParser.parseString(server.received().get(0)).getAsJsonObject();
            DisplayMetrics dm = app.getResources().getDisplayMetrics();
            String[][] expected = {{"os", "0"}, {"bundleId", "com.miberia.cloest"}, {"versionName", "1.2.5"},
                    {"versionCode", "125"}, {"gameName", "MagicCloset"}, {"language", "en"},
                    {"screenWidth", "" + dm.widthPixels}, {"screenHeight", "" + dm.heightPixels},
                    {"imeimd5", Md5Utils.md5("490154203237518")}, {"isFirstActive", "1"},
                    {"requestId", EventCode.getSessionId()}};
            for (String[] field : expected) {
                assertEquals(field[0], field[1], record.get(field[0]).getAsString());
            }
        } finally {
            server.stop();
        }
    }

    /** The proxy sees each request's absolute URL and whether the record is the first ever. */
    @Test
    public void urlHasPortOnlyWhenGivenAndIsDefaultWithoutIp() throws Exception {
        List<String> seen = new CopyOnWriteArrayList<>();
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", ex -> {
            JsonObject record = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes())).getAsJsonObject();
            seen.add(ex.getRequestURI() + " " + record.get("isFirstActive"));
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("{}".getBytes());
            ex.close();
        });
        proxy.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + proxy.getAddress().getPort());
        try {
            main.onEvent("{\"ipUrl\":\"events.test\",\"portUrl\":8080,\"pathUrl\":\"" + PATH + "\"}");
            unity(1);
            main.onEvent("{\"ipUrl\":\"events.test\",\"pathUrl\":\"" + PATH + "\"}");
            unity(2);
            main.onEvent("{\"gameName\":\"MagicCloset\"}");
            unity(3);
            assertEquals(List.of("http://events.test:8080" + PATH + " 1", "http://events.test" + PATH + " 0",
                    "http://game.example" + PATH + " 0"), seen);
        } finally {
            proxy.stop(0);
        }
    }

    @Test
    public void emptyJsonAndUnreachableServerAnswerUnityWithSdkResponse() throws Exception {
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        main.onEvent("");
        main.onEvent("{\"ipUrl\":\"127.0.0.1\",\"portUrl\":" + port + ",\"pathUrl\":\"" + PATH + "\"}");
        List<String> calls = unity(2);
        assertEquals("{\"code\":0,\"msg\":\"json cannot be empty\"}", calls.get(0));
        assertTrue(calls.get(1), calls.get(1).startsWith("{\"code\":0,\"msg\":\"Failed to connect to /127.0.0.1:" + port));
    }

    /** A server that answers with its headers at once and the body "{}" 2 s later. */
    static HttpServer slowServer(CountDownLatch headersSent) throws IOException {
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", ex -> {
            ex.getRequestBody().readAllBytes();
            ex.sendResponseHeaders(200, 2);
            headersSent.countDown();
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                return;
            }
            ex.getResponseBody().write("{}".getBytes());
            ex.close();
        });
        slow.start();
        return slow;
    }

    /** Once the headers are in, the main looper runs what is due without waiting for the body. */
    static void mainLooperDoesNotWaitForTheBody(CountDownLatch headersSent) throws InterruptedException {
        assertTrue(headersSent.await(5, TimeUnit.SECONDS));
        Thread.sleep(300);
        long start = System.nanoTime();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(1));
    }

    @Test
    public void answerBodyIsReadOffTheMainThread() throws Exception {
        CountDownLatch headersSent = new CountDownLatch(1);
        HttpServer slow = slowServer(headersSent);
        try {
            main.onEvent("{\"ipUrl\":\"127.0.0.1\",\"portUrl\":" + slow.getAddress().getPort() + ",\"pathUrl\":\"" + PATH + "\"}");
            mainLooperDoesNotWaitForTheBody(headersSent);
            assertEquals(List.of("{}"), unity(1));
        } finally {
            slow.stop(0);
        }
    }
}
