// Stand-in for the JPush Android client's JPushInterface, for builds and tests without it.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.UUID;

/**
 * Keeps the push state (started, stopped, alias, tags) in the public fields below; no message
 * arrives here. Alias and tag calls answer through their callback, posted to the main looper.
 */
public class JPushInterface {
    public static boolean started = false;
    public static boolean stopped = false;
    public static String alias = null;
    public static Set<String> tags = null;

    private static String sRegistrationId = "";

    /**
     * Starts the push service; the device is given its registration id on the first start.
     */
    public static void init(Context context) {
        started = true;
        if (sRegistrationId.equals("")) {
            sRegistrationId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        alias = newAlias;
        answer(callback);
    }

    public static void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
        tags = newTags;
        answer(callback);
    }

    public static void setDebugMode(boolean debug) {
        // There is no client log to turn up or down here.
    }

    /**
     * The id given at the first init, or "" before it.
     */
    public static String getRegistrationID(Context context) {
        return sRegistrationId;
    }

    public static void setPushTime(Context context, Set<Integer> days, int startHour, int endHour) {
        // No message arrives here, so there is nothing to hold back outside these hours.
    }

    public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
        // No message arrives here, so there is nothing to silence.
    }

    private static void answer(final TagAliasCallback callback) {
        final String currentAlias = alias;
        final Set<String> currentTags = tags;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // This stub always answers code 0, while the JPush client can answer an error
                // code, such as a timeout.
                callback.gotResult(0, currentAlias, currentTags);
            }
        });
    }
}
