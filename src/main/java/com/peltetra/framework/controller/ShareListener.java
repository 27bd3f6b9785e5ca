/*
 * Whether the share succeeded or failed, with a message.
 */
package com.peltetra.framework.controller;

/**
 * Result of RSDKPlatform.share.
 */
public interface ShareListener {
    public void onShareSuccess(String msg);
    public void onShareFail(String msg);
}
