/*
 * Reports whether the invite succeeded or failed, with a message.
 */
package com.peltetra.framework.controller;

/**
 * Result of RSDKPlatform.invite.
 */
public interface InviteListener {
    public void onInviteSuccess(String msg);
    public void onInviteFail(String msg);
}
