/*
 * Share plugin that checks the network on the calling thread, then parses the request's "data"
 * JSON on the main thread. It reports code 23 with a reply such as
 * {"success":1,"callbackHandler":7}. No network or bad JSON gives code 1. Ids and versions come
 * from DebugWrapper, and logging follows Wrapper's debug mode.
 */
package com.peltetra.framework;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareDebug implements InterfaceShare {
    protected static final String LOG_TAG = "ShareDebug";
    private Context mContext = null;

    public ShareDebug(Context context) {
        mContext = context;
    }

    /**
     * Returns true only when an active network exists and is available. No active network, or any
     * exception during the check, returns false.
     */
    private boolean networkReachable() {
        boolean bRet = false;
        try {
            ConnectivityManager conn = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conn.getActiveNetworkInfo();
            if (netInfo == null) {
                bRet = false;
            } else {
                bRet = netInfo.isAvailable();
            }
        } catch (Exception e) {
            LogE("Fail to check network status", e);
        }
        LogD("NetWork reachable : " + bRet);
        return bRet;
    }

    protected void LogD(String msg) {
        if (Wrapper.isDebugMode()) {
            try {
                Log.d(LOG_TAG, msg);
            } catch (Exception e) {
                LogE("LogD error", e);
            }
        }
    }    

    protected void LogE(String msg, Exception e) {
        if (e == null) {
            Log.e(LOG_TAG, msg);
        } else {
            Log.e(LOG_TAG, msg, e);
        }
    }

    public String getPluginId() {
        LogD("getPluginId invoked");
        // Looks up the id by simple class name, here "ShareDebug".
        return DebugWrapper.getInstance().getPluginId(getClass().getSimpleName());
    }

    public String getPluginVersion() {
        LogD("getPluginVersion invoked");
        return DebugWrapper.getInstance().getPluginVersion();
    }

    public String getSDKVersion() {
        LogD("getSDKVersion invoked");
        return DebugWrapper.getInstance().getSDKVersion();
    }

    public void setDebugMode(boolean debug) {
    }

    public void share(Hashtable cpInfo) {
        LogD("share invoked " + cpInfo.toString());
        // Runs before anything is posted, so a network failure is reported on the calling thread.
        if (!networkReachable()) {
            shareResult(1, "Network error!");
            return;
        }
        final Hashtable inputInfo = cpInfo;
        PluginWrapper.runOnMainThread(new Runnable() {
            public void run() {
                // The request must hold a JSON string under "data"; a parse error is reported as a
                // failed share.
                String shareinfo = (String)inputInfo.get("data");
                try {
                    JSONObject jsonObject = new JSONObject(shareinfo);
                    // optString gives "" when the key is missing; this value is used only for the
                    // log.
                    String callbackHandler = jsonObject.optString("callbackHandler");
                    LogD("callbackHandler = " + callbackHandler);
                    // callbackHandler goes into the reply as it came, a number as a number and text
                    // as a string; a missing one is left out.
                    shareResult(23, new JSONObject().put("success", 1).put("callbackHandler", jsonObject.opt("callbackHandler")).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    shareResult(1, "share data error");
                }
            }
        });
        return;
    }

    /**
     * 分享话题结果回调
     */
    public void shareResult(int result, String msg) {
        ShareWrapper.onShareResult(this, result, msg);
        LogD("shareResult result : " + result + " msg : " + msg);
    }
}
