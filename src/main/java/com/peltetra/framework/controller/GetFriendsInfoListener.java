/*
 * Success or failure of the friends query, each with a message.
 */
package com.peltetra.framework.controller;

/**
 * Result of RSDKPlatform.getFriendsInfo.
 */
public interface GetFriendsInfoListener {
    public void onGetFriendsInfoSuccess(String msg);
    public void onGetFriendsInfoFail(String msg);
}
