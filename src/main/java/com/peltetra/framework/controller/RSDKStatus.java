package com.peltetra.framework.controller;

/**
 * Shared UI state of the SDK.
 */
public class RSDKStatus {
    // 支付方式选择界面是否正在显示
    public static boolean isPayUIShowing = false;
}
