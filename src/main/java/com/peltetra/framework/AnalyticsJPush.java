/*
 * Adapts JPush to the InterfacePush API, using the Activity in static mActivity as the context for
 * every JPush call. getInstance lazily builds one shared instance from that Activity, so mActivity
 * has to be set first, through the constructor. Tag results are reported to PushWrapper, and alias
 * results are only logged. A flag records a stop made through closePush, so resuemPush calls JPush
 * only after such a stop.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AnalyticsJPush implements InterfacePush {
    private static final String TAG = "AnalyticsJPush";
    private static AnalyticsJPush _instance;
    public static Activity mActivity = null;
    /**
     * This self reference lets the anonymous tag callback pass the plugin to PushWrapper, because
     * "this" inside the callback is the callback itself.
     */
    protected InterfacePush obj = this;

    public AnalyticsJPush(Context context) {
        // A Context that is not an Activity throws ClassCastException here. Each construction
        // overwrites the shared static.
        mActivity = (Activity) context;
        Log.i(TAG, "mActivity" + mActivity);
    }

    /**
     * @return AnalyticsJPush
     */
    public static AnalyticsJPush getInstance() {
        // If mActivity is still null, the instance is created with a null activity.
        if (_instance == null) {
            _instance = new AnalyticsJPush(mActivity);
        }
        return _instance;
    }

    @Override
    public void startPush() {
        // 开启推送
        JPushInterface.init(mActivity);
    }

    @Override
    public void closePush() {
        // 关闭推送

        JPushInterface.stopPush(mActivity);
        isPushRunning = false;

    }

    /**
     * Starts true and changes only in closePush and resuemPush. startPush does not touch it.
     */
    boolean isPushRunning = true;

    @Override
    public void setAlias(String alias) {
        // 设置别名
        JPushInterface.setAlias(mActivity, alias, new TagAliasCallback() {

            @Override
            public void gotResult(int responseCode, String alias,
                                  Set<String> tags) {
                // 设置别名的回调
                Log.i("jpush", "设置alias的回调");

            }
        });
    }


    @Override
    public void delAlias(String alias) {
    }

    @Override
    public void setTags(ArrayList<String> tagList) {
        Set<String> tags = new HashSet<String>();
        for (String tag : tagList) {
            tags.add(tag);
        }

        JPushInterface.setTags(mActivity, tags, new TagAliasCallback() {

            @Override
            public void gotResult(int responseCode, String alias,
                                  Set<String> tags) {
                // Forwards the callback's alias to PushWrapper with code 0.
                PushWrapper.onActionResult(obj, 0, alias);
                Log.i("jpush", "设置tag的回调");
            }
        });
    }


    @Override
    public void delTags(ArrayList<String> tags) {
    }

    @Override
    public void setDebugMode(boolean debug) {
        JPushInterface.setDebugMode(debug);
    }

    @Override
    public String getSDKVersion() {
        return null;
    }

    @Override
    public String getPluginVersion() {
        return null;
    }

    public String getRegistrationID() {
        return JPushInterface.getRegistrationID(mActivity);
    }

    public void setPushTime(Context context, Set<Integer> days, int startHour, int endHour) {
        // As in setSilenceTime, the context argument is ignored and mActivity goes to JPush
        // instead.
        JPushInterface.setPushTime(mActivity, days, startHour, endHour);
    }

    public void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
        JPushInterface.setSilenceTime(mActivity, startHour, startMinute, endHour, endMinute);
    }

    public boolean isPushStopped(Context context) {
        return !isPushRunning;

    }

    public void resuemPush() {
        // Resumes only after a stop made through closePush.
        if (!isPushRunning) {
            Log.i("jpush", "恢复推送");
            JPushInterface.resumePush(mActivity);
            isPushRunning = true;
        }

    }
}
