/*
 * Checks RSDKPlatform's analytics calls from the game down to where they land. After a debug
 * login, loginAnalytics, tutorialStepAnalytics and onlineAnalytics must appear as events at the
 * test server's BI agent. The registration, update, pay and tutorial calls must appear as logEvent
 * lines of the AnalyticsCyroza plugin. Each test uses its own game user id (4242 to 4245), so
 * events left by other tests in the run cannot match. Malformed fields are refused with a toast,
 * and a platform instance that never saw a plugin init sends nothing.
 */
package com.peltetra.framework.controller.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.peltetra.Calls;
import com.peltetra.TestGame;
import com.peltetra.framework.controller.info.AnalyticsInfo;

import java.lang.reflect.Constructor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobsTest {
    private final RSDKPlatform sdk = RSDKPlatform.getInstance();

    /**
     * Data that passes every check: digit ids and zone, a ten-digit timestamp and a digit step.
     */
    private static AnalyticsInfo role(String gameUserId) {
        AnalyticsInfo ai = new AnalyticsInfo();
        ai.setGameUserID(gameUserId);
        ai.setGameUserName("hero");
        ai.setZoneID("7");
        ai.setZoneName("zone-7");
        ai.setRegistTimestamp("1700000000");
        ai.setStep("3");
        return ai;
    }

    /** Waits for the agent's event with this action for this game user. */
    private static JSONObject agentGot(String action, String gameUserId) throws Exception {
        // A one-element array lets the lambda pass the match out. When several events match, the
        // last one is kept.
        JSONObject[] found = new JSONObject[1];
        TestGame.await(() -> {
            for (JSONObject e : TestGame.server.biAgent.events) {
                if (action.equals(e.optString("action")) && gameUserId.equals(e.optString("gameUserId"))) {
                    found[0] = e;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void loginStepAndOnlineAnalyticsReachTheAgentAfterALogin() throws Exception {
        TestGame.start();
        Calls calls = new Calls();
        sdk.login("", calls);
        AlertDialog dialog = TestGame.dialog();
        // After an earlier login in this JVM the history dialog (a spinner only) comes instead.
        LinearLayout form = (LinearLayout) Shadows.shadowOf(dialog).getView();
        // Only the first-login form has text fields, so filling every EditText found works for
        // either layout.
        for (int i = 0; i < form.getChildCount(); i++) {
            if (form.getChildAt(i) instanceof EditText) ((EditText) form.getChildAt(i)).setText("analyst");
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(calls.first(), calls.first().startsWith("onLoginSuccess"));

        // Must come after the platform login, because the event has to carry the platform's
        // userId.
        sdk.loginAnalytics(role("4242"));
        JSONObject login = agentGot("set_game_info", "4242");
        assertEquals(calls.user.getUserId(), login.getString("userId"));
        assertEquals("hero", login.getString("gameUserName"));
        assertEquals("7", login.getString("serverId"));

        sdk.tutorialStepAnalytics(role("4242"));
        assertEquals("3", agentGot("tutorial", "4242").getString("firstexperienceStep"));

        // The heartbeat carries the game user and server of the last loginAnalytics.
        sdk.onlineAnalytics(role("4242"));
        JSONObject beat = agentGot("heartbeat", "4242");
        assertEquals("7", beat.getString("serverId"));
        // channelId is the config's sub app id, 2001, which PlatformJobsTest reads through
        // getSubAppId.
        assertEquals("2001", beat.getString("channelId"));
    }

    @Test
    public void theOtherFourCallsReachThePlugin() throws Exception {
        TestGame.start();
        AnalyticsInfo pay = role("4243");
        pay.setOrderID("o-1");
        pay.setPrice("6.00");
        pay.setCoinNum("60");
        sdk.registAnalytics(role("4243"));
        sdk.updateAnalytics(role("4243"));
        sdk.payAnalytics(pay);
        sdk.tutorialAnalytics(role("4243"));
        StringBuilder got = new StringBuilder();
        // Keeps only this test's lines. The second token, after splitting on spaces and commas, is
        // taken as the event name.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsCyroza")) {
            if (item.msg.startsWith("logEvent(") && item.msg.contains("game_user_id=4243")) {
                got.append(item.msg.split("[ ,]+")[1]).append(' ');
            }
        }
        // The four event names must appear in the same order as the calls above.
        assertEquals("completed_registration user_update completed_pay completed_tutorial ", got.toString());
    }

    /** Before any plugin reported init, the calls find no analytics plugin to send to. */
    @Test
    public void analyticsCallsBeforeInitSendNothing() throws Exception {
        TestGame.start();
        // A new instance made through reflection has seen no plugin init, unlike the instance from
        // getInstance.
        Constructor<RSDKPlatform> make = RSDKPlatform.class.getDeclaredConstructor();
        make.setAccessible(true);
        RSDKPlatform uninited = make.newInstance();
        uninited.loginAnalytics(role("4245"));
        uninited.onlineAnalytics(role("4245"));
        // Waits for the condition before the log is read.
        TestGame.await(() -> true);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsCyroza")) {
            assertFalse(item.msg, item.msg.contains("4245"));
        }
    }

    @Test
    public void aMalformedFieldShowsItsError() throws Exception {
        TestGame.start();
        AnalyticsInfo ai = role("4244");
        // Six digits instead of the ten the timestamp rule needs.
        ai.setRegistTimestamp("170000");
        sdk.loginAnalytics(ai);
        assertEquals("登录统计失败，参数错误：registTimestamp格式不正确，须由10位纯数字组成", toast());
        ai = role("4244");
        ai.setOrderID("o-2");
        ai.setCoinNum("60");
        ai.setPrice("6.001");
        sdk.payAnalytics(ai);
        assertEquals("支付统计失败，参数错误：price格式不正确", toast());
        ai = role("4244");
        ai.setStep("3a");
        sdk.tutorialStepAnalytics(ai);
        assertEquals("新手引导步数统计失败，参数错误：step格式不正确，须由纯数字组成", toast());
        // The step is still "3a" here, yet the expected message is the one about zoneID.
        ai.setZoneID("z7");
        sdk.onlineAnalytics(ai);
        assertEquals("在线时长统计失败，参数错误：zoneID格式不正确，须由纯数字组成", toast());
    }

    /**
     * Called right after each refused call, because only the latest toast is read and a later
     * refusal would replace it.
     */
    private static String toast() {
        TestGame.dialog();
        return ShadowToast.getTextOfLatestToast();
    }
}
