/*
 * Holds the integer event codes used in reports and a session id for the process. The id is
 * created once when the class loads, so every report in one process shares it and a new process
 * gets a new one.
 */
package com.miberia.logger;

import java.util.UUID;

/**
 * 上报事件码
 */
public final class EventCode {

    /**
     * Event codes are plain ints; each must stay distinct, or two kinds of report would become
     * indistinguishable.
     */
    public static final int Event_Common_AdImpression = 100;

    /**
     * The app-open callback codes take 1001 to 1009 in order, apart from the common impression
     * code 100.
     */
    public static final int SDKCallback_AppOpen_OnAdLoaded_TotalEvent = 1001;
    public static final int SDKCallback_AppOpen_OnAdLoadedEvent = 1002;
    public static final int SDKCallback_AppOpen_OnAdLoadFailedEvent = 1003;
    public static final int SDKCallback_AppOpen_OnAdDisplayed_TotalEvent = 1004;
    public static final int SDKCallback_AppOpen_OnAdDisplayedEvent = 1005;
    public static final int SDKCallback_AppOpen_OnAdDisplayFailedEvent = 1006;
    public static final int SDKCallback_AppOpen_OnAdClickedEvent = 1007;
    public static final int SDKCallback_AppOpen_OnAdHiddenEvent = 1008;
    public static final int SDKCallback_AppOpen_OnAdRevenuePaidEvent = 1009;

    /** 本次进程的会话 id */
    private static final String SESSION_ID = UUID.randomUUID().toString();

    /**
     * 获取会话 id，进程内每次调用都相同
     */
    public static String getSessionId() {
        // Same random UUID text on every call in this process.
        return SESSION_ID;
    }
}
