/*
 * Callbacks for the game's login flow. Success hands over a UserInfo, and every other outcome
 * gives only a message. The three anti-addiction methods separate uncertified accounts, adults and
 * minors.
 */
package com.peltetra.framework.controller;

import com.peltetra.framework.controller.info.UserInfo;

/**
 * Results of login, account switch and the anti-addiction query.
 */
public interface LoginListener {
    public void onLoginSuccess(UserInfo userInfo);
    public void onLoginFail(String msg);
    public void onLoginCancel(String msg);
    public void onAccountSwitchSuccess(String msg);
    public void onAccountSwitchFail(String msg);
    public void onAntiAddictionQueryNoCertification(String msg);
    public void onAntiAddictionQueryAdult(String msg);
    public void onAntiAddictionQueryNoAdult(String msg);
}
