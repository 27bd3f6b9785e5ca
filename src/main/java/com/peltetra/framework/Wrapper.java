package com.peltetra.framework;

import android.content.Context;
import android.util.Log;

import com.peltetra.Util.Constants;
import com.peltetra.framework.java.RSDK;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's settings, from the one config asset rsdk_config.json. It is read once, on first use
 * after PluginWrapper holds a context, and kept.
 */
public class Wrapper {
    private static final String LOG_TAG = "Wrapper";
    private static final String CONFIG_FILE = "rsdk_config.json";

    /**
     * Stays null until one read succeeds; after that the same config serves the whole process.
     */
    private static JSONObject mConfig = null;
    private static Hashtable<String, String> mDeveloperInfo = null;
    /** The game's setDebug, which wins over the config's debugMode; null until it is called. */
    private static Boolean mDebugMode = null;

    /**
     * Reads the asset on the first call that has a context. Before that, or when the asset can't
     * be read, it gives an empty config and tries again next time.
     */
    private static JSONObject getConfig() {
        if (mConfig != null) {
            return mConfig;
        }
        Context context = PluginWrapper.getContext();
        // Nothing is cached here, so the first call after PluginWrapper.init still reads the
        // asset.
        if (context == null) {
            return new JSONObject();
        }
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // Decoded only after every byte is read, so a multibyte UTF-8 character split across
            // two buffers stays whole.
            JSONObject config = new JSONObject(out.toString("UTF-8"));

            // Set before mConfig is cached; if anything here throws, the next call reads the asset
            // and sets them again.
            mDeveloperInfo = toHashtable(config.optJSONObject("developerInfo"));
            Constants.url_uapi = config.optString("url_uapi");
            // A setDebugMode made before the config loaded wins over the config's debugMode.
            RSDK.isDebug = mDebugMode != null ? mDebugMode : config.optBoolean("debugMode", false);
            mConfig = config;
        } catch (Exception e) {
            Log.e(LOG_TAG, "read " + CONFIG_FILE + " fail", e);
            return new JSONObject();
        }
        return mConfig;
    }

    private static Hashtable<String, String> toHashtable(JSONObject jo) {
        Hashtable<String, String> table = new Hashtable<String, String>();
        if (jo != null) {
            Iterator<String> keys = jo.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns numbers and booleans into text, so a config type of 4 is stored
                // as "4".
                table.put(key, jo.optString(key));
            }
        }
        return table;
    }

    /**
     * The config's developerInfo; RSDK.initPluginSystem adds the game's keys to this same table.
     */
    public static Hashtable<String, String> getDeveloperInfo() {
        getConfig();
        // Null until a config read succeeds; the table returned then is new on each call, so keys
        // put into it are lost.
        if (mDeveloperInfo == null) {
            return new Hashtable<String, String>();
        }
        return mDeveloperInfo;
    }

    public static void setDebugMode(boolean debug) {
        mDebugMode = debug;
        // Also set here, because a config that is already cached will not apply mDebugMode again.
        RSDK.isDebug = debug;
    }

    public static boolean isDebugMode() {
        // Loads the config first so isDebug holds debugMode or an earlier setDebugMode.
        getConfig();
        return RSDK.isDebug;
    }

    /**
     * Every configured plugin in config order, each with the keys type, pluginId, pluginName,
     * pluginClassName and showName.
     */
    public static List<Map<String, String>> getPluginConf() {
        // New list and tables on every call, so callers may change them without touching the
        // cached config.
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        JSONArray plugins = getConfig().optJSONArray("plugins");
        if (plugins != null) {
            for (int i = 0; i < plugins.length(); i++) {
                // A non-object entry gives an empty map, with no type, pluginId or
                // pluginClassName.
                list.add(toHashtable(plugins.optJSONObject(i)));
            }
        }
        return list;
    }

    /**
     * The configured plugins of one type, in config order.
     */
    public static List<Map<String, String>> getPluginConf(int type) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Map<String, String> conf : getPluginConf()) {
            // Types compare as text: type 4 matches "4" but not "04".
            if (String.valueOf(type).equals(conf.get("type"))) {
                list.add(conf);
            }
        }
        return list;
    }

    public static String getChannelId() {
        return getConfig().optString("channelId");
    }

    /**
     * The channel's r_sub_app_id, or defaultValue when the config has none.
     */
    public static String getChannelParm_r_sub_app_id(String defaultValue) {
        return getChannelParm("r_sub_app_id", defaultValue);
    }

    /**
     * The channel's r_big_app_id, or defaultValue when the config has none.
     */
    public static String getChannelParm_r_big_app_id(String defaultValue) {
        return getChannelParm("r_big_app_id", defaultValue);
    }

    private static String getChannelParm(String key, String defaultValue) {
        JSONObject params = getConfig().optJSONObject("channelParams");
        // defaultValue is used when channelParams or the key is absent.
        return params == null ? defaultValue : params.optString(key, defaultValue);
    }

    /**
     * The order address of this SDK server, "" when the config has none.
     */
    public static String getSDKParm_r_order_url(String sdkServerName) {
        return getSDKParm(sdkServerName, "r_order_url");
    }

    /**
     * The payment notify address of this SDK server, "" when the config has none.
     */
    public static String getSDKParm_r_nofify_url(String sdkServerName) {
        return getSDKParm(sdkServerName, "r_nofify_url");
    }

    private static String getSDKParm(String sdkServerName, String key) {
        JSONObject servers = getConfig().optJSONObject("sdkServers");
        JSONObject server = servers == null ? null : servers.optJSONObject(sdkServerName);
        // A missing sdkServers object, server entry or key all give "".
        return server == null ? "" : server.optString(key);
    }

    /**
     * The config's "analytics" object, for the analytics engine; null when there is none.
     */
    public static JSONObject getAnalyticsConfig() {
        return getConfig().optJSONObject("analytics");
    }
}
