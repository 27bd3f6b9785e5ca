// Stand-in for the Baidu game SDK's ActivityAdPage, for builds and tests without it.
package com.baidu.gamesdk;

import android.app.Activity;

/**
 * The pause ad page that follows the game Activity's lifecycle; there are no ads to show here, so
 * its Listener is never told of a close.
 */
public class ActivityAdPage {
    public interface Listener {
        void onClose();
    }

    public ActivityAdPage(Activity activity, Listener listener) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
