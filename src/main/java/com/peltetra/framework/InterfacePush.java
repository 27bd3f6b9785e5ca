/*
 * Contract that a push plugin implements; RSDK.initPluginSystem registers it with RSDKPush when
 * its config type is 6.
 */
package com.peltetra.framework;

import java.util.ArrayList;

/**
 * A push plugin. Results go to PushWrapper.onActionResult.
 */
public interface InterfacePush {
    /**
     * Compared with the config entry's type after Integer.parseInt.
     */
    public static final int PluginType = 6; // plugin type

    public void startPush();
    public void closePush();
    public void setAlias(String alias);
    public void delAlias(String alias);
    public void setTags(ArrayList<String> tags);
    public void delTags(ArrayList<String> tags);
    public void setDebugMode(boolean debug);

    public String getPluginVersion();
    public String getSDKVersion();
}
