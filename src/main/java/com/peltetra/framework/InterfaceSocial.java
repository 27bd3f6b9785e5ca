/*
 * Contract that a social plugin implements; RSDK.initPluginSystem registers it with RSDKSocial
 * when its config type is 5.
 */
package com.peltetra.framework;

import java.util.Map;
import java.util.Vector;

/**
 * A social plugin. Results go to SocialWrapper.onSocialResult.
 */
public interface InterfaceSocial {
    /**
     * This config type value routes the plugin to RSDKSocial.
     */
    public static final int PluginType = 5; // plugin type

    public String inviteFriend(Map<String, String> cpInfo);
    public Vector<Map<String, String>> getFriends(Map<String, String> cpInfo);
    public void setDebugMode(boolean debug);

    public String getPluginId();
    public String getPluginVersion();
    public String getSDKVersion();
}
