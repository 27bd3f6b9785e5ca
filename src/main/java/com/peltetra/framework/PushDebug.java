/*
 * Push plugin whose methods mostly just log that they were called. startPush reports code 1 with
 * "12345", and delTags reports code 0 with a success message, both through
 * PushWrapper.onActionResult. Versions are fixed at 2.0.3, and the plugin id comes from
 * DebugWrapper.
 */
package com.peltetra.framework;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public class PushDebug implements InterfacePush {
    protected static final String LOG_TAG = "PushDebug";
    private Context mContext = null;

    public PushDebug(Context context) {
        LogD("PushDebug() invoked!");
        mContext = context;
    }

    /**
     * Logs only when Wrapper is in debug mode. setDebugMode here does nothing, so it cannot change
     * logging.
     */
    protected void LogD(String msg) {
        if (Wrapper.isDebugMode()) {
            try {
                Log.d(LOG_TAG, msg);
            } catch (Exception e) {
                LogE("LogD error", e);
            }
        }
    }

    /**
     * 错误日志
     *
     * @param msg
     * @param e
     */
    protected void LogE(String msg, Exception e) {
        // Accepts a null exception and then logs only the message.
        if(e == null){
            Log.e(LOG_TAG, msg);
        }else{
            Log.e(LOG_TAG, msg, e);
        }

    }

    /**
     * 返回插件ID
     *
     * @return
     */
    public String getPluginId() {
        LogD("getPluginId() invoked!");
        return DebugWrapper.getInstance().getPluginId();
    }

    /**
     * 返回插件版本号
     *
     * @return
     */
    public String getPluginVersion() {
        LogD("getPluginVersion() invoked!");
        return "2.0.3";
    }

    /**
     * 返回SDK版本号。如果SDK没有对应的版本号，可返回插件版本作为SDK版本
     *
     * @return
     */
    public String getSDKVersion() {
        LogD("getSDKVersion() invoked!");
        return "2.0.3";
    }

    @Override
    public void closePush() {
        LogD("closePush() invoked!");

    }

    @Override
    public void delAlias(String alias) {
        LogD("delAlias(String alias) invoked!");
    }

    @Override
    public void setAlias(String alias) {
        LogD("setAlias(String alias) invoked!");
    }

    public void setTags(ArrayList<String> tags){
        LogD("setTags(List<String> tags) invoked!");
    }

    public void delTags(ArrayList<String> tags){
        // tags must not be null, since it is printed before the result is reported.
        LogD("push delTags invoked " + tags.toString());
        PushWrapper.onActionResult(this, 0, "del tags success");
    }

    @Override
    public void startPush() {
        LogD("startPush() invoked!");
        // Reports code 1 with a fixed message as the start result.
        PushWrapper.onActionResult(this, 1, "12345");
    }

    @Override
    public void setDebugMode(boolean debug) {
    }

}
