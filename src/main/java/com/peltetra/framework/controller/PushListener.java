/*
 * Whether starting push succeeded or failed, with a message.
 */
package com.peltetra.framework.controller;

/**
 * Result of RSDKPlatform.startPush.
 */
public interface PushListener {
    public void onPushInitSuccess(String msg);
    public void onPushInitFail(String msg);
}
