/*
 * Tracks live activities by registering itself with the Application as a lifecycle callback: each
 * created activity is appended and each destroyed one removed, so the list stays in creation order
 * and its last element is the newest survivor. init must run on the Application before the counts
 * mean anything, since activities created before registration are never recorded.
 */
package com.miberia.core.other;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录存活的 Activity，按创建顺序
 */
public final class ActivityManager implements Application.ActivityLifecycleCallbacks {

    private static final ActivityManager INSTANCE = new ActivityManager();

    /**
     * Strong references; an activity leaves only through onActivityDestroyed.
     */
    private final List<Activity> mActivities = new ArrayList<>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        // Call once: every registration receives its own callbacks, so a second one would add each
        // new activity twice.
        application.registerActivityLifecycleCallbacks(this);
    }

    /** 存活的 Activity 数量 */
    public int getActivityNumber() {
        return mActivities.size();
    }

    /** 最后创建且仍存活的 Activity，没有则为 null */
    public Activity getTopActivity() {
        // Top means last created, not foreground: with A created, then B, and the user back on A
        // while B still lives, B is returned.
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removes the first entry equal to the activity; the others keep their relative order.
        mActivities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
