package com.peltetra.framework;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

/**
 * Application that starts JPush when the process is created.
 */
public class JpushApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per process, before any Activity of the app is created.
        JPushInterface.init(this);
    }
}
