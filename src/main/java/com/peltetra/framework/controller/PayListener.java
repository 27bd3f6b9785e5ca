/*
 * Three payment outcomes, each reported with a message string.
 */
package com.peltetra.framework.controller;

/**
 * Result of RSDKPlatform.pay.
 */
public interface PayListener {
    public void onPaySuccess(String msg);
    public void onPayCancel(String msg);
    public void onPayFail(String msg);
}
