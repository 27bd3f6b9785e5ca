// Stand-in for the Android support-v4 library's ContextCompat, for builds and tests without it.
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

/**
 * The permission check, over the platform's own call.
 */
public class ContextCompat {
    /**
     * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this process.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
