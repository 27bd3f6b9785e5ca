package com.peltetra.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Map;

/**
 * Holds the game's Activity for the plugins, runs their work on the main thread and forwards the
 * Activity lifecycle to every registered IActivityCallback.
 */
public class PluginWrapper {
    /**
     * Null until RSDK.initPluginSystem calls init; until then Wrapper's config reads come back
     * empty and nothing is cached.
     */
    private static Context mContext = null;
    /**
     * Callbacks are never removed, and the list takes duplicates, so one registered twice hears
     * each event twice.
     */
    private static ArrayList<IActivityCallback> mActivityCallbacks = new ArrayList<IActivityCallback>();

    public static void init(Context context) {
        mContext = context;
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Runs at once when called on the main thread, otherwise posts to it.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            postOnMainThread(runnable);
        }
    }

    /**
     * Always posts, so the runnable runs after the current main-thread task.
     */
    public static void postOnMainThread(Runnable runnable) {
        // A new Handler each call; the runnable is queued behind whatever is already posted to the
        // main looper.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * The config's pluginId of the plugin with this class name, "" when it is not configured.
     */
    public static String getSuportPluginId(String className) {
        // Walks the config in order, so the first entry with this class name wins; a null
        // className throws NullPointerException.
        for (Map<String, String> conf : Wrapper.getPluginConf()) {
            if (className.equals(conf.get("pluginClassName"))) {
                // Gives null when the matching entry has no pluginId key.
                return conf.get("pluginId");
            }
        }
        return "";
    }

    public static void setActivityCallback(IActivityCallback callback) {
        mActivityCallbacks.add(callback);
    }

    /**
     * An exception thrown by one callback stops the loop, so later callbacks miss this event.
     */
    public static void onPause() {
        for (IActivityCallback callback : mActivityCallbacks) {
            callback.onPause();
        }
    }

    public static void onResume() {
        for (IActivityCallback callback : mActivityCallbacks) {
            callback.onResume();
        }
    }

    public static void onStart() {
        for (IActivityCallback callback : mActivityCallbacks) {
            callback.onStart();
        }
    }

    public static void onStop() {
        for (IActivityCallback callback : mActivityCallbacks) {
            callback.onStop();
        }
    }

    public static void onRestart() {
        for (IActivityCallback callback : mActivityCallbacks) {
            callback.onRestart();
        }
    }

    public static void onDestroy() {
        for (IActivityCallback callback : mActivityCallbacks) {
            callback.onDestroy();
        }
    }

    public static void onNewIntent(Intent intent) {
        for (IActivityCallback callback : mActivityCallbacks) {
            callback.onNewIntent(intent);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IActivityCallback callback : mActivityCallbacks) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        for (IActivityCallback callback : mActivityCallbacks) {
            callback.onWindowFocusChanged(hasFocus);
        }
    }
}
