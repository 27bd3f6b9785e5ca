/*
 * Drives the platform's user flows end to end under Robolectric through the debug plugin. Each
 * test starts the game with TestGame.start, calls an RSDKPlatform method, clicks through any
 * dialog it shows, and checks either the callbacks a Calls listener recorded or the latest toast.
 * The helpers chain together: login issues the call, newNameDialog steps past the history dialog
 * when saved names exist, and confirm fills in and submits the name. Saved names, the init flag,
 * the developer info and the test backend all outlive a test, so any test that changes one puts it
 * back in a finally block.
 */
package com.peltetra.framework.controller.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.peltetra.Calls;
import com.peltetra.TestGame;
import com.peltetra.framework.Wrapper;
import com.peltetra.framework.controller.InitListener;
import com.peltetra.sdk.R;

import java.lang.reflect.Field;
import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {
    /** The debug login dialog for a new name: the history dialog's "新账号登录" leads there. */
    private static AlertDialog newNameDialog() {
        AlertDialog dialog = TestGame.dialog();
        // A Spinner as the first child marks the history dialog; its neutral button opens the
        // new-name dialog, which is then fetched again. With no saved names the first dialog
        // already is the new-name one and is returned as is.
        if (content(dialog).getChildAt(0) instanceof Spinner) {
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            dialog = TestGame.dialog();
        }
        return dialog;
    }

    private static LinearLayout content(AlertDialog dialog) {
        // Both dialogs keep their fields in the custom view Robolectric's shadow reports; the
        // helpers read child 0 as the name field or spinner and child 2 as the remember box, so a
        // layout change breaks all of them.
        return (LinearLayout) shadowOf(dialog).getView();
    }

    /**
     * Types the name into the new-name dialog and confirms. Unless remembered, the name is not
     * saved: saved names outlive the test (in the prefs of the JVM's first Activity, which the
     * debug plugin keeps) and turn every later login into the history dialog.
     */
    private static void confirm(AlertDialog dialog, String name, boolean remember) {
        ((EditText) content(dialog).getChildAt(0)).setText(name);
        ((CheckBox) content(dialog).getChildAt(2)).setChecked(remember);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Calls login and confirms the typed name; the reply comes later. */
    private static Calls login(String name) throws Exception {
        Calls calls = new Calls();
        // The custom data "my-data" is what the first test expects back on the logged-in user.
        RSDKPlatform.getInstance().login("my-data", calls);
        confirm(newNameDialog(), name, false);
        return calls;
    }

    private static Calls loggedIn(String name) throws Exception {
        Calls calls = login(name);
        // Fails with the first recorded call as its message when the login did not succeed.
        assertTrue(calls.first(), calls.first().startsWith("onLoginSuccess"));
        // Clearing the record leaves the returned Calls holding only what later calls report.
        calls.seen.clear();
        return calls;
    }

    private static void idle() throws Exception {
        // The condition is always true, so the call adds nothing beyond TestGame.await's own
        // waiting; tests use it before reading toasts or dialog state.
        TestGame.await(() -> true);
    }

    @Test
    public void initThenLoginThroughTheDebugDialog() throws Exception {
        TestGame.start();
        // Init ran inside TestGame.start, and its recorded result has to end in InitSuccess.
        assertTrue(TestGame.firstInit, TestGame.firstInit.endsWith("InitSuccess"));
        Calls calls = new Calls();
        RSDKPlatform.getInstance().login("my-data", calls);
        AlertDialog dialog = newNameDialog();
        assertEquals("Login", shadowOf(dialog).getTitle().toString());
        confirm(dialog, "alice", false);
        assertTrue(calls.first(), calls.first().startsWith("onLoginSuccess"));
        // The custom data given to login comes back on the user, and the typed name becomes its
        // third-party user id.
        assertEquals("my-data", calls.user.getCustomData());
        assertEquals("alice", calls.user.getThirdUserId());
    }

    /** Without a network: the "提示" dialog, onInitFail on "确定", and login is then refused. */
    @Test
    public void initWithoutNetworkFailsThroughItsDialogAndRefusesLogin() throws Exception {
        Activity game = TestGame.start();
        // The current network info is kept so that finally can put it back for later tests.
        ConnectivityManager cm = game.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The private init flag is reached by reflection so that finally can set it again after
        // this failed init.
        Field inited = RSDKPlatform.class.getDeclaredField("mInitSuccessed");
        inited.setAccessible(true);
        // With no active network info, init shows its warning dialog instead of completing.
        shadowOf(cm).setActiveNetworkInfo(null);
        // A one-element array lets the anonymous listener store a result that the test can read.
        final String[] failed = new String[1];
        try {
            RSDKPlatform.getInstance().init(game, TestGame.UAPI_KEY, "game-secret", TestGame.PRIVATE_KEY, new InitListener() {
                public void onInitSuccess(String msg) { failed[0] = "success " + msg; }
                public void onInitFail(String msg) { failed[0] = msg; }
            });
            AlertDialog dialog = TestGame.dialog();
            assertEquals("提示", shadowOf(dialog).getTitle().toString());
            // No callback yet: onInitFail waits for the dialog's positive button.
            assertEquals(null, failed[0]);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            // idle lets the failure reach the listener, whose message is "network fail".
            assertEquals("network fail", failed[0]);
            Calls calls = new Calls();
            // The failed init leaves the flag false, so login is refused at once with its own
            // message.
            RSDKPlatform.getInstance().login("", calls);
            assertEquals("onLoginFail please call init first!", calls.first());
        } finally {
            shadowOf(cm).setActiveNetworkInfo(network);
            // The plugins report init once a process, so no later init would set it again.
            inited.set(RSDKPlatform.getInstance(), true);
        }
    }

    @Test
    public void initWithAnEmptyAppKeyShowsItsError() throws Exception {
        Activity game = TestGame.start();
        final String[] result = new String[1];
        // Only the app key is empty; the other arguments match a normal init.
        RSDKPlatform.getInstance().init(game, "", "game-secret", TestGame.PRIVATE_KEY, new InitListener() {
            public void onInitSuccess(String msg) { result[0] = msg; }
            public void onInitFail(String msg) { result[0] = msg; }
        });
        idle();
        assertEquals("初始化失败，参数错误：appKey不能为null或空字符串", ShadowToast.getTextOfLatestToast());
        // The error appears only as a toast; neither listener method is called, so result stays
        // null.
        assertEquals(null, result[0]);
    }

    /** Remembered names are offered in the history spinner; the chosen one logs in. */
    @Test
    public void loginOffersSavedNamesInTheHistorySpinner() throws Exception {
        TestGame.start();
        RSDKPlatform.getInstance().login("", new Calls());
        AlertDialog dialog = newNameDialog();
        // The names live under "usernames" in the "rsdkdebug_userinfo" prefs of the dialog's
        // context; the old value is kept so finally can restore it.
        SharedPreferences saved = dialog.getContext().getSharedPreferences("rsdkdebug_userinfo", 0);
        String before = saved.getString("usernames", "");
        try {
            // Remember is true here, so the name is written to those prefs.
            confirm(dialog, "saved-bob", true);
            // Waits until the write is visible before logging in again.
            TestGame.await(() -> saved.getString("usernames", "").contains("saved-bob"));
            Calls calls = new Calls();
            // Names are saved now, so newNameDialog has to step past the history dialog to reach
            // the new-name one.
            RSDKPlatform.getInstance().login("", calls);
            // A second remembered name gives the spinner more than one entry, so saved-bob has to
            // be found by value.
            confirm(newNameDialog(), "saved-carl", true);
            // Reads the second login's reply before the record is cleared for the third login.
            calls.first();
            calls.seen.clear();
            RSDKPlatform.getInstance().login("", calls);
            // The third login shows the history dialog directly, and its child 0 is the spinner.
            dialog = TestGame.dialog();
            Spinner spinner = (Spinner) content(dialog).getChildAt(0);
            // at stays -1 if no entry matches; with duplicates, the last match wins.
            int at = -1;
            for (int i = 0; i < spinner.getCount(); i++) {
                if ("saved-bob".equals(spinner.getItemAtPosition(i))) at = i;
            }
            assertTrue("saved-bob not offered", at >= 0);
            spinner.setSelection(at);
            // idle lets the selection settle before the positive button reads it.
            idle();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(calls.first(), calls.first().startsWith("onLoginSuccess"));
            // The logged-in user is the chosen name, not the one typed last.
            assertEquals("saved-bob", calls.user.getThirdUserId());
        } finally {
            // Restoring the old list keeps later logins on the new-name dialog, as confirm's
            // comment requires.
            saved.edit().putString("usernames", before).commit();
        }
    }

    @Test
    public void cancelledLoginGivesOnLoginCancel() throws Exception {
        TestGame.start();
        Calls calls = new Calls();
        RSDKPlatform.getInstance().login("", calls);
        // The negative button of the first dialog shown cancels the login.
        TestGame.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("onLoginCancel 取消登陆", calls.first());
    }

    @Test
    public void blankNameShowsItsToastAndNoCallback() throws Exception {
        TestGame.start();
        // Spaces and a tab count as a blank name.
        Calls calls = login(" \t ");
        idle();
        assertEquals("用户名为空", ShadowToast.getTextOfLatestToast());
        // A blank name reports only through the toast; no callback is recorded.
        assertTrue(calls.seen.toString(), calls.seen.isEmpty());
    }

    @Test
    public void accountSwitchAfterLogin() throws Exception {
        TestGame.start();
        Calls calls = loggedIn("switcher");
        RSDKPlatform.getInstance().accountSwitch();
        assertEquals("onAccountSwitchSuccess ACCOUNTSWITCH_SUCCESS", calls.first());
    }

    @Test
    public void antiAddictionQueryAfterLogin() throws Exception {
        TestGame.start();
        Calls calls = loggedIn("grown-up");
        RSDKPlatform.getInstance().antiAddictionQuery();
        // The message is empty, which leaves only the space after the callback name.
        assertEquals("onAntiAddictionQueryAdult ", calls.first());
    }

    /** Before any login completes (here: a cancelled one) the debug plugin only asks to log in. */
    @Test
    public void accountCallsWithoutALoginOnlyAskToLogIn() throws Exception {
        TestGame.start();
        Calls calls = new Calls();
        RSDKPlatform.getInstance().login("", calls);
        // Cancelling leaves the plugin without a logged-in user.
        TestGame.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // calls.first reads the cancel reply before the record is cleared.
        calls.first();
        calls.seen.clear();
        RSDKPlatform.getInstance().accountSwitch();
        idle();
        assertEquals("您还未登录，请先登录！", ShadowToast.getTextOfLatestToast());
        // Resetting the toasts makes the next assertion check antiAddictionQuery's toast, not the
        // one left by accountSwitch.
        ShadowToast.reset();
        RSDKPlatform.getInstance().antiAddictionQuery();
        idle();
        assertEquals("您还未登录，请先登录！", ShadowToast.getTextOfLatestToast());
        // Neither call reported anything through a listener.
        assertTrue(calls.seen.toString(), calls.seen.isEmpty());
    }

    @Test
    public void bindAccountIsUnsupportedByTheDebugPlugin() throws Exception {
        TestGame.start();
        loggedIn("binder");
        // A fresh Calls keeps the login reply out of the bind result.
        Calls calls = new Calls();
        RSDKPlatform.getInstance().bindAccount(calls);
        assertEquals("onBindFail plugin unsupport bindaccount", calls.first());
    }

    /** The debug exit dialog; "取消" closes it and reports nothing ("确定" would end the JVM). */
    @Test
    public void exitShowsTheDebugDialogAndCancelReportsNothing() throws Exception {
        TestGame.start();
        loggedIn("leaver");
        Calls calls = new Calls();
        RSDKPlatform.getInstance().exit(calls);
        AlertDialog dialog = TestGame.dialog();
        assertEquals("退出", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // idle lets the dismissal take effect before the dialog's state is read.
        assertFalse(dialog.isShowing());
        assertTrue(calls.seen.toString(), calls.seen.isEmpty());
    }

    @Test
    public void showAndHideToolBarReachTheDebugPlugin() throws Exception {
        TestGame.start();
        loggedIn("toolbar");
        // Each toolbar call is checked only by the toast it posts.
        RSDKPlatform.getInstance().showToolBar(1);
        idle();
        assertEquals("调用RSDK显示浮窗接口", ShadowToast.getTextOfLatestToast());
        RSDKPlatform.getInstance().hideToolBar();
        idle();
        assertEquals("调用RSDK隐藏浮窗接口", ShadowToast.getTextOfLatestToast());
    }

    /** A backend refusal (here of the login's private key) and an unreachable backend reach onLoginFail. */
    @Test
    public void refusedOrFailedLoginReachesOnLoginFail() throws Exception {
        TestGame.start();
        // The test changes the table getDeveloperInfo returns and relies on the login reading it;
        // finally puts the old key back.
        Hashtable<String, String> info = Wrapper.getDeveloperInfo();
        String key = info.get("private_key");
        info.put("private_key", "not-the-key");
        try {
            // With a wrong private key the backend refuses, and the failure is reported as
            // getAccessToken error.
            assertEquals("onLoginFail getAccessToken error", login("refused").first());
        } finally {
            info.put("private_key", key);
        }
        // With the test backend stopped the request gets no answer, which is reported as
        // getAccessToken onError.
        TestGame.server.stop();
        try {
            assertEquals("onLoginFail getAccessToken onError", login("unreached").first());
        } finally {
            // serve(false) brings back the normal backend for later tests.
            TestGame.serve(false);
        }
    }

    /** A reply that asks for the real-name check: a bad ID is refused, a valid one completes the login. */
    @Test
    public void realNameCheckDialogAfterLogin() throws Exception {
        TestGame.start();
        // serve(true) makes the backend's login reply ask for the real-name check.
        TestGame.serve(true);
        try {
            Calls calls = login("needs-id");
            // The check dialog comes after the reply, so the test waits for a dialog that holds
            // the name field.
            TestGame.await(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.realname_certifecation_name_edittext) != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.realname_certifecation_name_edittext)).setText("张三");
            EditText id = dialog.findViewById(R.id.realname_certifecation_identification_edittext);
            // This number is refused; the one set below differs only in its last character and is
            // accepted.
            id.setText("110105194912310021");
            dialog.findViewById(R.id.realname_certifecation_identification_btn).performClick();
            idle();
            // A refused number shows a toast and the alert view, keeps the dialog open and reports
            // nothing.
            assertEquals("身份证号码格式不正确", ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.realname_certifecation_identification_alert).getVisibility());
            assertTrue(dialog.isShowing());
            assertTrue(calls.seen.toString(), calls.seen.isEmpty());
            id.setText("11010519491231002X");
            dialog.findViewById(R.id.realname_certifecation_identification_btn).performClick();
            // The login completes only after a valid number, and the dialog then closes.
            assertTrue(calls.first(), calls.first().startsWith("onLoginSuccess"));
            assertFalse(dialog.isShowing());
            assertEquals("needs-id", calls.user.getThirdUserId());
        } finally {
            // The normal backend is restored even when an assertion fails.
            TestGame.serve(false);
        }
    }
}
