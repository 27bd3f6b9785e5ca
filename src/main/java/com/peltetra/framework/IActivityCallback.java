/*
 * Lifecycle hooks a plugin implements to follow the game's Activity. PluginWrapper keeps each
 * registered callback in a list, duplicates included, and its static forwarders call the matching
 * method on every entry in registration order.
 */
package com.peltetra.framework;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Activity lifecycle events a plugin hears once it registers through
 * PluginWrapper.setActivityCallback.
 */
public interface IActivityCallback {
    public void onCreate(Bundle savedInstanceState);
    public void onStart();
    public void onRestart();
    public void onResume();
    public void onPause();
    public void onStop();
    public void onDestroy();
    public void onNewIntent(Intent intent);
    /**
     * Every registered callback gets every result, whatever requestCode it started with.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data);
    public void onWindowFocusChanged(boolean hasFocus);
    public void onBackPressed();
    public void onConfigurationChanged(Configuration newConfig);
    public void onSaveInstanceState(Bundle outState);
}
