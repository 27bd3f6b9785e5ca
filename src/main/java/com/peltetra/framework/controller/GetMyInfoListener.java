/*
 * Success or failure of the own-profile query, each with a message.
 */
package com.peltetra.framework.controller;

/**
 * Result of RSDKPlatform.getMyInfo.
 */
public interface GetMyInfoListener {
    public void onGetMyInfoSuccess(String msg);
    public void onGetMyInfoFail(String msg);
}
