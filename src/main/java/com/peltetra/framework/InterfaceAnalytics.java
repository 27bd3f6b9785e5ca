/*
 * Contract that an analytics plugin class implements. RSDK.initPluginSystem creates the class by
 * reflection through its Context constructor and registers it with RSDKAnalytics when the config
 * entry's type is 2.
 */
package com.peltetra.framework;

import java.util.Hashtable;

/**
 * An analytics plugin; RSDKPlatform's analytics calls reach it as logEvent(eventId, params).
 */
public interface InterfaceAnalytics {
    /**
     * RSDK.initPluginSystem parses the config entry's "type" string and compares it with this
     * value, so it must differ from the other plugin types.
     */
    public static final int PluginType = 2; // plugin type

    public void startSession();
    public void stopSession();
    public void setSessionContinueMillis(int sessionContinueMillis);
    public void setCaptureUncaughtException(boolean enabled);
    public void setDebugMode(boolean enabled);
    public void logError(String errorId, String message);
    public void logEvent(String eventId);
    public void logEvent(String eventId, Hashtable<String, String> paramMap);
    public void logTimedEventBegin(String eventId);
    public void logTimedEventEnd(String eventId);

    public String getPluginId();
    public String getPluginVersion();
    public String getSDKVersion();
}
