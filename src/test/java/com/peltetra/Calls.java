/*
 * Lets a test pass one object for every listener parameter of the SDK and afterwards read which
 * callbacks arrived and in what order. The reading can happen while callbacks are still coming in
 * on other threads.
 */
package com.peltetra;

import com.peltetra.framework.controller.BindAccountListener;
import com.peltetra.framework.controller.ExitListener;
import com.peltetra.framework.controller.GetFriendsInfoListener;
import com.peltetra.framework.controller.GetMyInfoListener;
import com.peltetra.framework.controller.InviteListener;
import com.peltetra.framework.controller.LoginListener;
import com.peltetra.framework.controller.PayListener;
import com.peltetra.framework.controller.PushListener;
import com.peltetra.framework.controller.ShareListener;
import com.peltetra.framework.controller.info.UserInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Every game listener at once: records each callback as "name msg". */
public class Calls implements LoginListener, PayListener, ExitListener, BindAccountListener, ShareListener,
        InviteListener, GetFriendsInfoListener, GetMyInfoListener, PushListener {
    /**
     * A CopyOnWriteArrayList is used because replies can come back on threads other than the
     * test's while the test reads the list between looper runs.
     */
    public final List<String> seen = new CopyOnWriteArrayList<String>();
    /**
     * Only onLoginSuccess sets this field. It keeps the full UserInfo, while the matching entry in
     * seen holds only the user id.
     */
    public UserInfo user;

    private void add(String name, String msg) {
        // A space always separates the name and the message, so a callback with no message leaves
        // a trailing space, as in "onGameExit ".
        seen.add(name + " " + msg);
    }

    /** Waits for the first callback and returns it. */
    public String first() throws Exception {
        // Runs the main looper until any callback arrives, or throws AssertionError after 10
        // seconds. Later callbacks can still be appended after this returns.
        TestGame.await(() -> !seen.isEmpty());
        return seen.get(0);
    }

    /**
     * The user is stored before the entry is added, so once seen shows onLoginSuccess the user
     * field is already set.
     */
    public void onLoginSuccess(UserInfo userInfo) { user = userInfo; add("onLoginSuccess", userInfo.getUserId()); }
    public void onLoginFail(String msg) { add("onLoginFail", msg); }
    public void onLoginCancel(String msg) { add("onLoginCancel", msg); }
    public void onAccountSwitchSuccess(String msg) { add("onAccountSwitchSuccess", msg); }
    public void onAccountSwitchFail(String msg) { add("onAccountSwitchFail", msg); }
    public void onAntiAddictionQueryNoCertification(String msg) { add("onAntiAddictionQueryNoCertification", msg); }
    public void onAntiAddictionQueryAdult(String msg) { add("onAntiAddictionQueryAdult", msg); }
    public void onAntiAddictionQueryNoAdult(String msg) { add("onAntiAddictionQueryNoAdult", msg); }
    public void onPaySuccess(String msg) { add("onPaySuccess", msg); }
    public void onPayCancel(String msg) { add("onPayCancel", msg); }
    public void onPayFail(String msg) { add("onPayFail", msg); }
    public void onGameExit() { add("onGameExit", ""); }
    public void onSdkExit() { add("onSdkExit", ""); }
    public void onBindSuccess(String msg) { add("onBindSuccess", msg); }
    public void onBindFail(String msg) { add("onBindFail", msg); }
    public void onBindcancel() { add("onBindcancel", ""); }
    public void onShareSuccess(String msg) { add("onShareSuccess", msg); }
    public void onShareFail(String msg) { add("onShareFail", msg); }
    public void onInviteSuccess(String msg) { add("onInviteSuccess", msg); }
    public void onInviteFail(String msg) { add("onInviteFail", msg); }
    public void onGetFriendsInfoSuccess(String msg) { add("onGetFriendsInfoSuccess", msg); }
    public void onGetFriendsInfoFail(String msg) { add("onGetFriendsInfoFail", msg); }
    public void onGetMyInfoSuccess(String msg) { add("onGetMyInfoSuccess", msg); }
    public void onGetMyInfoFail(String msg) { add("onGetMyInfoFail", msg); }
    public void onPushInitSuccess(String msg) { add("onPushInitSuccess", msg); }
    public void onPushInitFail(String msg) { add("onPushInitFail", msg); }
}
