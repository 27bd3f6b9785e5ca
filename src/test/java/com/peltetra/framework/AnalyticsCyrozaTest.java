package com.peltetra.framework;

import com.peltetra.TestGame;
import com.peltetra.framework.controller.impl.RSDKPlatform;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        TestGame.await(() -> agentCount("activity_resume") > resumes && agentCount("activity_stop") > stops);
    }
}
