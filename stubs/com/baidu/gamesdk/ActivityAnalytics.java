// Stand-in for the Baidu game SDK's ActivityAnalytics, for builds and tests without it.
package com.baidu.gamesdk;

import android.app.Activity;

/**
 * Follows the game Activity's resume and pause; there is no usage report to send here.
 */
public class ActivityAnalytics {
    public ActivityAnalytics(Activity activity) {
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
