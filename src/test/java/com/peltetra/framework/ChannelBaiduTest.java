/*
 * Drives RSDKPlatform through the Baidu channel and JPush and reads back what BDGameSDK and
 * JPushInterface recorded in their static fields. login and pay each start a call, block on its
 * first callback through Calls.first and return the Calls, so a test checks the callback text and
 * then the recorded order or flags. Static values such as lastPayOrder, the pay result and the
 * JPush flags persist between tests, so tests clear them before use or restore them in finally.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.content.DialogInterface;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platformsdk.PayOrderInfo;
import com.peltetra.Calls;
import com.peltetra.TestGame;
import com.peltetra.framework.controller.impl.RSDKPlatform;
import com.peltetra.framework.controller.info.ProductInfo;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The Baidu channel (UserBDYouxi, IAPOnlineBDYouxi) and JPush, under src/test/baidu-assets. */
@RunWith(RobolectricTestRunner.class)
public class ChannelBaiduTest {
    /**
     * Taken from getInstance, so state left by one test, such as a signed-in player, can carry
     * into the next.
     */
    private final RSDKPlatform sdk = RSDKPlatform.getInstance();
    private Activity game;

    /**
     * Keeps the started activity in game so that exit's test can check it was not finished.
     */
    private Calls login() throws Exception {
        game = TestGame.start();
        Calls calls = new Calls();
        sdk.login("bd-data", calls);
        calls.first();
        return calls;
    }

    /**
     * Price 6 with count 3, so the order below must total 6 × 3 × 100 = 1800 cents.
     */
    private Calls pay() throws Exception {
        ProductInfo p = new ProductInfo();
        p.setPrice("6");
        p.setProductCount("3");
        p.setProductId("gem60");
        p.setProductName("60 gems");
        p.setCoinNum("60");
        p.setZoneId("1");
        p.setGameUserId("42");
        p.setRoleUserName("hero");
        Calls calls = new Calls();
        sdk.pay(p, calls);
        calls.first();
        return calls;
    }

    @Test
    public void initAndLoginGoThroughTheBaiduSdkToTheBackend() throws Exception {
        Calls calls = login();
        // firstInit holds the first init callback the game received.
        assertEquals("UserPlugin InitSuccess", TestGame.firstInit);
        // The success text carries the channel user id with the BDYouxi_ prefix. The third-party
        // id must equal the SDK's login uid.
        assertEquals("onLoginSuccess BDYouxi_" + calls.user.getChannelUserId(), calls.first());
        assertEquals(BDGameSDK.getLoginUid(), calls.user.getThirdUserId());
        assertEquals("bd-data", calls.user.getCustomData());
        assertTrue("login shows the toolbar", BDGameSDK.floatViewShown);
    }

    @Test
    public void payTakesAnOrderAndReportsTheSdksUnpaidAnswer() throws Exception {
        login();
        // Cleared so the order read afterwards must belong to this payment.
        BDGameSDK.lastPayOrder = null;
        // With no result set, the SDK's default unpaid answer (code -31, the value the next test
        // restores) arrives as onPayFail.
        assertEquals("onPayFail pay cancel", pay().first());
        PayOrderInfo order = BDGameSDK.lastPayOrder;
        assertEquals(1800, order.getTotalPriceCent());
        // The cooperator serial is all digits and is repeated as extInfo, and cpUid is the current
        // Baidu uid.
        assertTrue(order.getCooperatorOrderSerial(), order.getCooperatorOrderSerial().matches("\\d+"));
        assertEquals(order.getCooperatorOrderSerial(), order.getExtInfo());
        assertEquals(BDGameSDK.getLoginUid(), order.getCpUid());
    }

    @Test
    public void payReportsTheSdksPaidAndCancelledAnswers() throws Exception {
        login();
        try {
            // Code 0 becomes onPaySuccess and -30 becomes onPayCancel. The finally block puts back
            // -31 so later tests get the unpaid answer again.
            BDGameSDK.setPayResult(0, "paid");
            assertEquals("onPaySuccess pay success", pay().first());
            BDGameSDK.setPayResult(-30, "cancelled");
            assertEquals("onPayCancel pay cancel", pay().first());
        } finally {
            BDGameSDK.setPayResult(-31, "unpaid");
        }
    }

    @Test
    public void payAfterAnAccountSwitchSignsInFirst() throws Exception {
        Calls calls = login();
        sdk.accountSwitch();
        // Two callbacks are expected: the login success and the account-switch result.
        TestGame.await(() -> calls.seen.size() == 2);
        BDGameSDK.lastPayOrder = null;
        // Paying while switched out makes the plugin sign in first, so the order carries the login
        // uid that results.
        assertEquals("onPayFail pay cancel", pay().first());
        assertEquals(BDGameSDK.getLoginUid(), BDGameSDK.lastPayOrder.getCpUid());
    }

    @Test
    public void accountSwitchLogsOutOfTheSdk() throws Exception {
        Calls calls = login();
        calls.seen.clear();
        sdk.accountSwitch();
        // The switch callback has nothing after the space. Afterwards the SDK holds no uid and the
        // toolbar is hidden.
        assertEquals("onAccountSwitchSuccess ", calls.first());
        assertNull(BDGameSDK.getLoginUid());
        assertFalse(BDGameSDK.floatViewShown);
    }

    @Test
    public void toolbarShowsOnlyForASignedInPlayer() throws Exception {
        Calls calls = login();
        sdk.hideToolBar();
        assertFalse(BDGameSDK.floatViewShown);
        sdk.showToolBar(1);
        assertTrue(BDGameSDK.floatViewShown);
        sdk.accountSwitch();
        calls.seen.clear();
        // Without a signed-in player, showToolBar reports onLoginFail and keeps the toolbar
        // hidden.
        sdk.showToolBar(1);
        assertEquals("onLoginFail sdk login fail", calls.first());
        assertFalse(BDGameSDK.floatViewShown);
    }

    @Test
    public void exitAsksThroughTheSdksDialog() throws Exception {
        Calls calls = login();
        calls.seen.clear();
        BDGameSDK.exitAsked = false;
        sdk.exit(calls);
        AlertDialog dialog = TestGame.dialog();
        assertTrue(BDGameSDK.exitAsked);
        assertEquals("退出游戏", Shadows.shadowOf(dialog).getTitle().toString());
        // "退出" ends in System.exit(0): only the player's "取消" is taken here.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Called again after the cancel click. The game must still be running, and no callback may
        // have reached it.
        TestGame.dialog();
        assertFalse(game.isFinishing());
        assertTrue(calls.seen.isEmpty());
    }

    @Test
    public void pushCallsReachJPush() throws Exception {
        TestGame.start();
        JPushInterface.started = false;
        Calls calls = new Calls();
        sdk.startPush(calls);
        // startPush, setAlias, setTags and closePush each show up in JPushInterface's fields. The
        // tag list arrives there as a set.
        assertTrue(JPushInterface.started);
        sdk.setAlias("alice");
        assertEquals("alice", JPushInterface.alias);
        sdk.setTags(new ArrayList<String>(Arrays.asList("vip", "cn")));
        assertEquals(new HashSet<String>(Arrays.asList("vip", "cn")), JPushInterface.tags);
        sdk.closePush();
        assertTrue(JPushInterface.stopped);
        // Reset so the stopped flag does not carry into other tests.
        JPushInterface.stopped = false;
    }

    @Test
    public void jpushReportsWhetherPushIsStopped() throws Exception {
        Activity game = TestGame.start();
        AnalyticsJPush push = AnalyticsJPush.getInstance();
        // isPushStopped follows closePush and resuemPush in turn, and resuming also clears
        // JPushInterface's stopped flag.
        assertFalse(push.isPushStopped(game));
        push.closePush();
        assertTrue(push.isPushStopped(game));
        push.resuemPush();
        assertFalse(push.isPushStopped(game));
        assertFalse(JPushInterface.stopped);
    }

    @Test
    public void myApplicationStartsJPush() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        JPushInterface.started = false;
        // A second MyApplication is built on the test application and its onCreate run, because
        // the first was created before started could be reset.
        Application app = Instrumentation.newApplication(MyApplication.class, RuntimeEnvironment.getApplication());
        new Instrumentation().callApplicationOnCreate(app);
        assertTrue(JPushInterface.started);
    }
}
