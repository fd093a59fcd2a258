// Host stand-in for the start command: plays Android's part (Robolectric boots the app from its manifest) and
// Unity's and the user's part (steps from a file). Run by the README's start command only, not by the test suite.
package com.miberia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

    private final List<ActivityController<?>> stack = new ArrayList<>();
    /** Finished screens, stopped and destroyed a while later, once the next one has settled, as Android does. */
    private final Map<ActivityController<?>, Long> closing = new HashMap<>();
    private Application app;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // Frames run only when the clock does, so a running animation cannot push the clock on.
        ShadowChoreographer.setPaused(true);
        LogServer server = LogServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        try {
            app = RuntimeEnvironment.getApplication();
            Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
            String[] permissions = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            // Every permission the manifest requests is granted at once, with no prompt, while
            // Android asks the user before it grants dangerous permissions at run time.
            shadowOf(app).grantPermissions(permissions);
            // OR with Long.MIN_VALUE sets the top bit, so the hex string always has 16 digits; the
            // id is new on each run, while Android keeps an app's ANDROID_ID across its launches.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                    Long.toHexString(new Random().nextLong() | Long.MIN_VALUE));
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            open(launch);
            while (!(top() instanceof com.miberia.core.ui.activity.MainActivity)) {
                advance(100);
            }
            report("start");
            advance(15_000);
            report("12 s after MainActivity opened");
            String steps = System.getProperty("steps");
            for (String line : steps == null ? List.<String>of() : Files.readAllLines(Paths.get(steps))) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("== step: " + line);
                step(line.split("\\s+"));
                advance(1000);
                report(line);
            }
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop();
        }
    }

    private void step(String[] words) throws Exception {
        switch (words[0]) {
            case "wait":
                advance((long) (Double.parseDouble(words[1]) * 1000));
                break;
            case "click":
                int id = app.getResources().getIdentifier(words[1], "id", app.getPackageName());
                View root = showingDialog() != null ? showingDialog().getWindow().getDecorView()
                        : top().getWindow().getDecorView();
                View view = root.findViewById(id);
                System.out.println(view == null ? "no view " + words[1] : "click " + words[1] + ": " + view.performClick());
                break;
            case "background":
                ActivityController<?> front = stack.get(stack.size() - 1);
                front.pause().stop();
                advance((long) (Double.parseDouble(words[1]) * 1000));
                front.restart().resume();
                break;
            default:
                call(words);
        }
    }

    /**
     * Calls a MainActivity method by name, private ones too, as Unity's JNI does; a name with a class before it
     * calls that class's static method, with the application as its Context.
     */
    private void call(String[] words) throws Exception {
        Activity main = stack.get(0).get();
        int dot = words[0].lastIndexOf('.');
        String name = words[0].substring(dot + 1);
        for (Class<?> c = dot < 0 ? main.getClass() : Class.forName(words[0].substring(0, dot)); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.getName().equals(name)) continue;
                Class<?>[] types = m.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    if (types[i] == android.content.Context.class) {
                        args[i] = app;
                    } else if (types[i] == Object[].class) {
                        args[i] = Arrays.copyOfRange(words, i + 1, words.length);
                    } else if (types[i] == int.class) {
                        args[i] = Integer.parseInt(words[i + 1]);
                    } else {
                        args[i] = i + 1 < words.length ? String.join(" ", Arrays.copyOfRange(words, i + 1, words.length)) : "";
                    }
                }
                m.setAccessible(true);
                Object result = m.invoke(dot < 0 ? main : null, args);
                if (m.getReturnType() != void.class) System.out.println(name + " returned: " + result);
                return;
            }
        }
        System.out.println("no method " + words[0]);
    }

    /** Lets the clock run in 100 ms slices, with real time for the HTTP threads, and opens or closes screens. */
    private void advance(long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, millis - t)));
            Thread.sleep(2);
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<?> c = stack.get(i);
                if (c.get().isFinishing()) {
                    stack.remove(i);
                    System.out.println("== closes " + c.get().getClass().getSimpleName());
                    if (i == stack.size()) c.pause();
                    closing.put(c, SystemClock.uptimeMillis() + 2000);
                    if (i == stack.size() && i > 0) stack.get(i - 1).restart().resume();
                }
            }
            closing.entrySet().removeIf(e -> {
                if (e.getValue() > SystemClock.uptimeMillis()) return false;
                e.getKey().stop().destroy();
                return true;
            });
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                open(next);
            }
        }
    }

    private void open(Intent intent) throws ClassNotFoundException {
        // The current screen is paused and stopped before the new one is created, while Android
        // stops it only after the new screen has been shown.
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.add(Robolectric.buildActivity(type, intent).setup());
        report("opening " + type.getSimpleName() + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private void report(String after) {
        StringBuilder texts = new StringBuilder();
        StringBuilder screen = new StringBuilder();
        Dialog dialog = showingDialog();
        if (dialog != null) collectTexts(dialog.getWindow().getDecorView(), texts);
        if (top() != null) collectTexts(top().getWindow().getDecorView(), screen);
        System.out.println("== after " + after + " (clock " + SystemClock.uptimeMillis() / 1000.0 + " s): front "
                + (top() == null ? "none" : top().getClass().getSimpleName() + " [" + screen + "]")
                + (dialog != null ? ", dialog [" + texts + "]" : "")
                + ", latest toast " + ShadowToast.getTextOfLatestToast());
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown()) out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
