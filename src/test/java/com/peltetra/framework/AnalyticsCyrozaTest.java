/*
 * Checks that the analytics plugin passes the game's resume and stop to the BI agent of the test
 * server, and that it starts its engine only once. agentCount counts the agent's recorded events
 * by action, so a test compares counts taken before and after rather than expecting an empty
 * record.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;

import com.peltetra.TestGame;
import com.peltetra.framework.controller.impl.RSDKPlatform;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsCyrozaTest {
    private static int agentCount(String action) {
        int n = 0;
        for (JSONObject e : TestGame.server.biAgent.events) {
            if (action.equals(e.optString("action"))) n++;
        }
        return n;
    }

    @Test
    public void theGamesResumeAndStopReachTheAgent() throws Exception {
        TestGame.start();
        int resumes = agentCount("activity_resume");
        int stops = agentCount("activity_stop");
        RSDKPlatform.getInstance().onResume();
        RSDKPlatform.getInstance().onStop();
        // The counts only need to grow, because earlier starts in the same run may already have
        // sent these actions.
        TestGame.await(() -> agentCount("activity_resume") > resumes && agentCount("activity_stop") > stops);
    }

    /** The game has READ_PHONE_STATE: the plugin starts the engine at once, and its fragment asks for nothing. */
    @Test
    public void theEngineStartsOnceWhenThePhoneStatePermissionIsGranted() throws Exception {
        TestGame.start();
        TestGame.await(() -> true);
        // Exactly one init-success line under the AnalyticsCyroza tag shows that the engine was
        // not started a second time.
        long starts = ShadowLog.getLogsForTag("AnalyticsCyroza").stream()
                .filter(l -> "AnalyticspttrackSDK init success".equals(l.msg)).count();
        assertEquals(1, starts);
    }
}
