/*
 * Contract that a login plugin implements. RSDK.initPluginSystem registers it with RSDKUser when
 * its config type is 4, and its results reach the game's listener through UserWrapper and then
 * RSDKUser.
 */
package com.peltetra.framework;

/**
 * A user (login) plugin. Results go to UserWrapper.onActionResult.
 */
public interface InterfaceUser {
    public static final int PluginType = 4; // plugin type

    public void login();
    public boolean isLogined();
    public boolean isSupportFunction(String functionName);
    public void setGameUserInfo(GameUserInfo gameUserInfo);
    public void setDebugMode(boolean debug);

    public String getUserID();
    public String getUserIDPrefix();
    public String getUserIDWithPrefix();
    public String getLoginUserType();
    public String getPluginId();
    public String getPluginVersion();
    public String getSDKVersion();
}
