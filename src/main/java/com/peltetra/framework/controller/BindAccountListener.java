/*
 * Three outcomes: success or failure with a message, or cancel without one.
 */
package com.peltetra.framework.controller;

/**
 * Result of RSDKPlatform.bindAccount.
 */
public interface BindAccountListener {
    public void onBindSuccess(String msg);
    public void onBindFail(String msg);
    public void onBindcancel();
}
