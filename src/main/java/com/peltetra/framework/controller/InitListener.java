/*
 * Reports whether initialisation succeeded or failed, with a message.
 */
package com.peltetra.framework.controller;

/**
 * Result of RSDKPlatform.init.
 */
public interface InitListener {
    public void onInitSuccess(String msg);
    public void onInitFail(String msg);
}
