package com.peltetra.framework;

import android.content.Context;

import com.peltetra.Util.SdkHttpListener;
import com.peltetra.Util.WrapperUtil;
import com.peltetra.framework.java.RSDKUser;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands a user plugin's result to the listener set on RSDKUser, and builds and reads the login
 * request to the backend.
 */
public class UserWrapper {
    // 游戏调用登录时传入的自定义数据
    private static String mCustomData = "";
    // RSDKUser.login 传入的游戏服务器
    private static String mLoginServerId = "";
    /**
     * Both values stay until the next setLoginServer; nothing else clears them.
     */
    private static String mLoginServerIP = "";

    public static void onActionResult(InterfaceUser adapter, int code, String msg) {
        // The adapter is not read; every user plugin's result reaches the same listener.
        RSDKUser.getInstance().onCallBack(code, msg);
    }

    /**
     * The game's custom data, sent as custom_data with the next login request.
     */
    public static void setCustomData(String customData) {
        // Kept as "" because a null would make JSONObject.put drop custom_data from the request.
        mCustomData = customData == null ? "" : customData;
    }

    /**
     * Records the game server RSDKUser.login was told; null is kept as "".
     */
    public static void setLoginServer(String serverId, String serverIP) {
        mLoginServerId = serverId == null ? "" : serverId;
        mLoginServerIP = serverIP == null ? "" : serverIP;
    }

    public static String getLoginServerId() {
        return mLoginServerId;
    }

    public static String getLoginServerIP() {
        return mLoginServerIP;
    }

    /**
     * The login request: server_url from the developer info's oauthLoginServer and rsdk_param,
     * the JSON of formatLoginRequestData.
     */
    public static Hashtable<String, String> getAccessTokenInfo(String sdkserver_name, String token,
            String refresh_token, String pid, String nickname, String user_type,
            String channel_custom_data, String login_time, String sign, String platform_sdk_data,
            String ext1, String ext2, String ext3) {
        Hashtable<String, String> info = new Hashtable<String, String>();
        // Read on each call; a missing oauthLoginServer becomes "" because Hashtable.put refuses
        // null values.
        String serverUrl = Wrapper.getDeveloperInfo().get("oauthLoginServer");
        info.put("server_url", serverUrl == null ? "" : serverUrl);
        info.put("rsdk_param", formatLoginRequestData(sdkserver_name, token, refresh_token, pid,
                nickname, user_type, channel_custom_data, login_time, sign, platform_sdk_data,
                ext1, ext2, ext3).toString());
        return info;
    }

    /**
     * The rsdk_param of the login request, with the game's custom data from setCustomData.
     */
    public static JSONObject formatLoginRequestData(String sdkserver_name, String token,
            String refresh_token, String pid, String nickname, String user_type,
            String channel_custom_data, String login_time, String sign, String platform_sdk_data,
            String ext1, String ext2, String ext3) {
        JSONObject jo = new JSONObject();
        try {
            // A null argument leaves its key out of the JSON, since put removes a key whose value
            // is null.
            jo.put("sdkserver_name", sdkserver_name);
            jo.put("token", token);
            jo.put("refresh_token", refresh_token);
            jo.put("pid", pid);
            jo.put("nickname", nickname);
            jo.put("user_type", user_type);
            jo.put("channel_custom_data", channel_custom_data);
            jo.put("login_time", login_time);
            jo.put("sign", sign);
            jo.put("platform_sdk_data", platform_sdk_data);
            jo.put("ext1", ext1);
            jo.put("ext2", ext2);
            jo.put("ext3", ext3);
            // Taken from the last setCustomData, not from an argument; it stays for every later
            // request until changed.
            jo.put("custom_data", mCustomData);
        } catch (JSONException e) {
            // Keys are fixed non-null strings and values are strings, so put is not expected to
            // throw.
            e.printStackTrace();
        }
        return jo;
    }

    public static void getAccessToken(Context context, Hashtable<String, String> data,
            SdkHttpListener listener) {
        WrapperUtil.getAccessToken(context, data, listener);
    }

    /**
     * The user of an "ok" login reply with rsdk_ret; null for a refusal or a reply that is not
     * such JSON.
     */
    public static LoginCallbackDataInfo handlerLoginDataFromServer(String response) {
        try {
            // A malformed or null response lands in the catch and gives null.
            JSONObject jo = new JSONObject(response);
            JSONObject ret = jo.optJSONObject("rsdk_ret");
            // status must be exactly "ok"; a missing status reads as "" and is refused like any
            // other.
            if (!"ok".equals(jo.optString("status")) || ret == null) {
                return null;
            }
            LoginCallbackDataInfo info = new LoginCallbackDataInfo();
            // optString gives "" for an absent field, so no field of the result is null.
            info.pid = ret.optString("pid");
            info.pid_prefix = ret.optString("pid_prefix");
            info.user_type = ret.optString("user_type");
            info.third_userid = ret.optString("third_userid");
            info.custom_data = ret.optString("custom_data");
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same as handlerLoginDataFromServer(response); the caller reports a failure itself, so the
     * callback is not called.
     */
    public static LoginCallbackDataInfo handlerLoginDataFromServer(String response,
            ILoginCallback callback) {
        return handlerLoginDataFromServer(response);
    }
}
