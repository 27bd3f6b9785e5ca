/*
 * Checks that PTPlatform.init throws a RuntimeException naming the tracker when the analytics
 * config lists a tracker it cannot init, and that the init listener is never called.
 */
package com.cyroza.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.peltetra.TestGame;
import com.peltetra.framework.Wrapper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PTPlatformTest {
    @Test
    public void anUnknownTrackerStopsInitWithItsError() throws Exception {
        Activity game = TestGame.start();
        JSONObject config = Wrapper.getAnalyticsConfig();
        JSONArray trackers = config.getJSONArray("trackers");
        int[] reported = {-1};
        config.put("trackers", new JSONArray("[{\"name\":\"Nowhere\",\"params\":{}}]"));
        try {
            // Only the listener writes reported[0], so a value still at -1 shows init threw before
            // it reported any code.
            PTPlatform.init(game, code -> reported[0] = code);
            fail("init went on");
        } catch (RuntimeException e) {
            assertEquals("Cannot init this Tracker : Nowhere", e.getMessage());
        } finally {
            // The trackers are restored in finally because the config object stays shared with
            // later tests in the same JVM.
            config.put("trackers", trackers);
        }
        assertEquals(-1, reported[0]);
    }
}
