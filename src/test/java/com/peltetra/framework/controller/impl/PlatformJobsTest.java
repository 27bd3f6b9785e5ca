/*
 * Drives RSDKPlatform's jobs other than login against the debug plugins of the shipped config.
 * These are pay, share, social, push, customer service, game user info, currency, debug switching
 * and lifecycle. Each test checks the callbacks, dialogs, toasts or plugin logs the job produces.
 * Before each test a game activity starts and any open payment is reset. Payment follows one path:
 * login signs in through the debug dialog, pay starts the chooser, payThroughRow builds the
 * chooser from that intent and taps a row, and a dialog titled 支付 decides the callback.
 */
package com.peltetra.framework.controller.impl;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.peltetra.Calls;
import com.peltetra.TestGame;
import com.peltetra.Util.LogUtil;
import com.peltetra.framework.Wrapper;
import com.peltetra.framework.controller.RSDKStatus;
import com.peltetra.framework.controller.info.CustomerServiceInfo;
import com.peltetra.framework.controller.info.GameUserInfo;
import com.peltetra.framework.controller.info.ProductInfo;
import com.peltetra.framework.controller.info.ShareInfo;
import com.peltetra.framework.java.RSDKCustomerService;
import com.peltetra.framework.java.RSDKIAP;
import com.peltetra.sdk.R;
import com.peltetra.ui.RSDKIAPActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** RSDKPlatform's jobs beyond login, with the shipped debug config, from the game's calls. */
@RunWith(RobolectricTestRunner.class)
public class PlatformJobsTest {
    private final RSDKPlatform sdk = RSDKPlatform.getInstance();
    /**
     * One Calls object per test, shared by the pay helpers, so every payment's callback lands in
     * the same list.
     */
    private final Calls calls = new Calls();
    private Activity game;

    @Before
    public void start() throws Exception {
        game = TestGame.start();
        RSDKIAP.getInstance().resetPayState(); // in case a failed test left a payment open
    }

    /**
     * Only the message texts for one tag, in log order.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /** Fills and confirms whichever debug login dialog is showing. */
    private static void signIn() throws Exception {
        // The first debug login dialog starts with a name field, while a later one may not. The
        // field is filled only when it is there.
        AlertDialog d = awaitDialog("Login");
        View first = ((ViewGroup) shadowOf(d).getView()).getChildAt(0);
        if (first instanceof EditText) {
            ((EditText) first).setText("payer");
        }
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private Calls login() throws Exception {
        Calls c = new Calls();
        sdk.login("", c);
        signIn();
        // The callback text doubles as the failure message, so a failed login shows what came back
        // instead.
        assertTrue(c.first(), c.first().startsWith("onLoginSuccess"));
        return c;
    }

    private static ProductInfo product(String price) {
        ProductInfo p = new ProductInfo();
        p.setPrice(price);
        p.setProductCount("2");
        p.setProductId("gem60");
        p.setProductName("Gems");
        p.setCoinNum("60");
        p.setZoneId("1");
        p.setGameUserId("42");
        p.setRoleUserName("hero");
        return p;
    }

    /** Pays, opens the chooser the SDK started, taps a row and lets the chooser go. */
    private void payThroughRow(int row) {
        payThroughRow(row, product("1.5"));
    }

    private void payThroughRow(int row, ProductInfo product) {
        sdk.pay(product, calls);
        // pay only records an intent for the chooser, and Robolectric does not launch it, so the
        // chooser is built from that intent.
        Intent intent = shadowOf(game).getNextStartedActivity();
        ActivityController<RSDKIAPActivity> chooser = Robolectric.buildActivity(RSDKIAPActivity.class, intent).setup();
        ListView lv = chooser.get().findViewById(R.id.lv);
        // The row is picked by position: row 0 leads to a confirm dialog, while row 1 pays without
        // one.
        lv.performItemClick(null, row, 0);
        // Destroying the chooser clears isPayUIShowing, as the first test asserts.
        chooser.destroy();
    }

    /**
     * The title must match exactly, while the message only has to contain the text. This lets a
     * dialog be found by a backend reason such as unknown Order_Id.
     */
    private static AlertDialog awaitDialog(String text) throws Exception {
        TestGame.await(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && (String.valueOf(shadowOf(d).getTitle()).equals(text)
                    || String.valueOf(shadowOf(d).getMessage()).contains(text));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void payOpensTheChooserAndIAPDebugsRowPaysThroughOrderConfirmAndNotify() throws Exception {
        login();
        sdk.pay(product("1.5"), calls);
        // The flag is set as soon as pay opens the chooser, before any row is chosen.
        assertTrue(RSDKStatus.isPayUIShowing);
        ActivityController<RSDKIAPActivity> chooser = Robolectric.buildActivity(RSDKIAPActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        ListView lv = chooser.get().findViewById(R.id.lv);
        assertEquals("商品名称：Gems", ((TextView) chooser.get().findViewById(R.id.prodName)).getText().toString());
        // Two rows: the 调试支付 row for IAPDebug, then one for iapDebug2.
        assertEquals(2, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("调试支付", ((TextView) row.findViewById(R.id.showName)).getText().toString());
        lv.performItemClick(row, 0, 0);
        chooser.destroy();
        assertFalse(RSDKStatus.isPayUIShowing);

        AlertDialog confirm = awaitDialog("支付");
        // The third child of the confirm layout is the price line. A price of 1.5 times 2 items
        // gives 3.00, shown with two decimals.
        TextView price = (TextView) ((ViewGroup) shadowOf(confirm).getView()).getChildAt(2);
        assertEquals("商品价格：3.00", price.getText().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "确认支付"
        // The success callback arrives only after the order, the confirm and the notify have all
        // gone through.
        assertEquals("onPaySuccess pay success", calls.first());
    }

    @Test
    public void cancellingTheConfirmDialogGivesOnPayCancel() throws Exception {
        login();
        payThroughRow(0);
        awaitDialog("支付").getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "取消支付"
        assertEquals("onPayCancel pay cancel", calls.first());
        calls.seen.clear();
        payThroughRow(0);
        awaitDialog("支付").cancel(); // the back key
        // Cancelling with the back key gives the same callback as the cancel button.
        assertEquals("onPayCancel pay cancel", calls.first());
    }

    @Test
    public void aRefusedDeliveryShowsItsReasonsThenGivesOnPayFail() throws Exception {
        login();
        payThroughRow(0);
        AlertDialog confirm = awaitDialog("支付");
        TestGame.serve(false); // the new backend knows no order: the notify is refused
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The backend's refusal reason is shown in a dialog first. The game hears nothing until
        // the player dismisses it.
        AlertDialog failed = awaitDialog("unknown Order_Id");
        assertTrue(calls.seen.isEmpty());
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("onPayFail pay cancel", calls.first());
    }

    @Test
    public void iapDebug2sRowPaysWithoutTheBackend() throws Exception {
        login();
        payThroughRow(1);
        assertEquals("onPaySuccess pay success", calls.first());
        calls.seen.clear();
        ProductInfo many = product("1.5");
        many.setProductCount("99999999999"); // all digits, past what an int holds
        payThroughRow(1, many);
        // A count too large for an int ends in onPayFail rather than an exception.
        assertEquals("onPayFail pay cancel", calls.first());
    }

    @Test
    public void shareWithTwoPluginsOpensThePopupAndAButtonShares() throws Exception {
        ShareInfo si = new ShareInfo();
        si.setCaption("Come");
        si.setDescription("Play with me");
        si.setLink("http://127.0.0.1/game");
        si.setPictureUrl("http://127.0.0.1/pic.png");
        // The callback handler 7 comes back in the success JSON as callbackHandler.
        si.setCallback(7);
        sdk.share(si, calls);
        TestGame.dialog();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TableRow row = (TableRow) ((TableLayout) popup.getContentView().findViewById(R.id.tablelayout)).getChildAt(0);
        // Two share plugins give two buttons in the popup's first row, and the second one is
        // tapped.
        assertEquals(2, row.getChildCount());
        row.getChildAt(1).performClick();
        assertEquals("onShareSuccess {\"success\":1,\"callbackHandler\":7}", calls.first());
        // A finished share closes the popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void getFriendsInfoReachesSocialDebug() throws Exception {
        sdk.getFriendsInfo(calls);
        assertTrue(calls.first(), calls.first().startsWith("onGetFriendsInfoSuccess [{\"name\":\"test\""));
    }

    @Test
    public void getMyInfoReachesSocialDebug() throws Exception {
        sdk.getMyInfo(calls);
        assertTrue(calls.first(), calls.first().startsWith("onGetMyInfoSuccess {\"name\":\"Test User\""));
    }

    @Test
    public void inviteReachesSocialDebug() throws Exception {
        sdk.invite("join", calls);
        assertEquals("onInviteSuccess {\"code\":0,\"data\":{\"result\":\"0\",\"uid\":[]}}", calls.first());
    }

    @Test
    public void pushCallsReachPushDebug() throws Exception {
        ArrayList<String> tags = new ArrayList<String>(asList("vip"));
        sdk.startPush(calls);
        // PushDebug answers init with a fixed id.
        assertEquals("onPushInitSuccess 12345", calls.first());
        sdk.setAlias("hero");
        sdk.setTags(tags);
        sdk.delAlias("hero");
        sdk.delTags(tags);
        sdk.closePush();
        List<String> seen = logs("PushDebug");
        // containsAll ignores order and other lines, because the tag may also hold lines from
        // earlier tests.
        assertTrue(seen.toString(), seen.containsAll(asList("startPush() invoked!", "setAlias(String alias) invoked!",
                "setTags(List<String> tags) invoked!", "delAlias(String alias) invoked!",
                "push delTags invoked [vip]", "closePush() invoked!")));
    }

    @Test
    public void showCustomerServiceChecksItsInfoAndRSDKCustomerServiceReachesThePlugin() throws Exception {
        sdk.showCustomerService(null);
        // A null info is refused with a toast before any other check.
        assertEquals("显示客服失败，参数错误：CustomerServiceInfo不能为null", ShadowToast.getTextOfLatestToast());
        CustomerServiceInfo info = new CustomerServiceInfo();
        info.setGameUserId("42");
        info.setGameUserName("hero");
        sdk.showCustomerService(info);
        // With ZoneId missing, the message names all three required fields together.
        assertEquals("显示客服失败，参数错误：GameUserId，GameUserName，ZoneId不能为null或空字符串",
                ShadowToast.getTextOfLatestToast());
        // RSDKCustomerService takes a map directly, without the info checks. The debug plugin logs
        // each entry as key = value followed by a comma.
        RSDKCustomerService.getInstance().showCustomerService("800", Collections.singletonMap("zone", "1"));
        assertTrue(logs("CustomerServiceDebug").contains("showCustomerService({zone = 1, }) invoked!"));
    }

    @Test
    public void setGameUserInfoReachesTheLoginPluginOnlyWhenComplete() throws Exception {
        login();
        GameUserInfo info = new GameUserInfo();
        info.setGameUserId("42");
        info.setGameUserName("hero");
        info.setZoneID("1");
        sdk.setGameUserInfo(info);
        // Without a zone name the info counts as incomplete and the plugin is not called. Setting
        // the name lets the same info through.
        assertFalse(logs("UserDebug").contains("setGameUserInfo() invoked"));
        info.setZoneName("North");
        sdk.setGameUserInfo(info);
        assertTrue(logs("UserDebug").contains("setGameUserInfo() invoked"));
    }

    @Test
    public void currencyInfoIsEmptyForTheDebugPluginAndSubAppIdComesFromTheConfig() throws Exception {
        login();
        // The debug plugin reports no currency, as an empty string.
        assertEquals("", sdk.getCurrencyInfo(game));
        assertEquals("2001", sdk.getSubAppId());
    }

    @Test
    public void setDebugSwitchesTheDebugAndInfoLines() throws Exception {
        try {
            // With debug off, LogD and LogI print nothing but LogE still does, so the tag must
            // hold exactly error, loud, loud.
            sdk.setDebug(false);
            assertFalse(Wrapper.isDebugMode());
            LogUtil.LogD("quiet");
            LogUtil.LogI("quiet");
            LogUtil.LogE("error");
            sdk.setDebug(true);
            assertTrue(Wrapper.isDebugMode());
            LogUtil.LogD("loud");
            LogUtil.LogI("loud");
            assertEquals(asList("error", "loud", "loud"), logs(LogUtil.LOG_TAG));
        } finally {
            sdk.setDebug(true); // the shipped config's debugMode
        }
    }

    @Test
    public void lifecycleCallsReachTheRegisteredCallbacks() throws Exception {
        sdk.onStart();
        sdk.onResume();
        sdk.onPause();
        sdk.onStop();
        sdk.onRestart();
        sdk.onNewIntent(null);
        sdk.onActivityResult(1, 2, null);
        sdk.onWindowFocusChanged(true);
        // After onDestory the IAP plugin id list is empty, so later tests need a new start.
        sdk.onDestory();
        List<String> seen = logs("DebugWrapper");
        assertTrue(seen.toString(), seen.containsAll(asList("onStart invoked!", "onResume invoked!", "onPause invoked!",
                "onStop invoked!", "onRestart invoked!", "onNewIntent invoked:null", "onActivityResult invoked!",
                "onWindowFocusChanged invoked:true", "onDestroy invoked!")));
        assertTrue(RSDKIAP.getInstance().getPluginId().isEmpty()); // onDestory releases the plugins
        TestGame.start(); // registers them again for the tests after this one
    }

    // ---- the rules these jobs rest on ----

    @Test
    public void aMalformedPriceIsRejectedBeforeAnyPluginIsAsked() throws Exception {
        // "1.234" has three decimals. The refusal is a toast only, with no chooser started and no
        // callback to the game.
        sdk.pay(product("1.234"), calls);
        assertEquals("支付失败，参数错误：price格式不正确", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(calls.seen.isEmpty());
    }

    @Test
    public void payingWhenLoggedOutAsksForALoginFirstThenOrders() throws Exception {
        Calls user = login();
        sdk.accountSwitch();
        // Waits for the switch to finish so that pay sees a logged-out player.
        TestGame.await(() -> user.seen.contains("onAccountSwitchSuccess ACCOUNTSWITCH_SUCCESS"));
        payThroughRow(0);
        // Paying logged out first shows a login dialog. The confirm dialog appears only after that
        // dialog is accepted.
        signIn();
        awaitDialog("支付").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("onPayCancel pay cancel", calls.first());
    }

    @Test
    public void aPaymentInProgressRefusesAnother() throws Exception {
        login();
        payThroughRow(0);
        AlertDialog confirm = awaitDialog("支付");
        // A second payment while the first one's confirm dialog is still open is refused at once.
        payThroughRow(1);
        assertEquals("onPayFail pay cancel", calls.first()); // code 7
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Cancelling the first payment still gives its own callback, second in the list.
        TestGame.await(() -> calls.seen.size() == 2);
        assertEquals("onPayCancel pay cancel", calls.seen.get(1));
    }

    @Test
    public void shareWithAnEmptyFieldFails() throws Exception {
        ShareInfo si = new ShareInfo();
        si.setCaption("Come");
        // Only a caption is set, so the empty description, link and picture make the share fail
        // with a message naming all four fields.
        sdk.share(si, calls);
        assertEquals("onShareFail caption and description and link and picture can not be empty", calls.first());
    }
}
