// Stand-in for the Android support-v4 library's ActivityCompat, for builds and tests without it.
package android.support.v4.app;

import android.app.Activity;
import android.os.Build;

/**
 * The permission rationale check, over the platform's own call.
 */
public class ActivityCompat {
    /**
     * Always false before Android 6.0, which has no runtime permissions.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return Build.VERSION.SDK_INT >= 23 && activity.shouldShowRequestPermissionRationale(permission);
    }
}
