package com.peltetra.framework;

import com.peltetra.framework.java.RSDKShare;

/**
 * Hands a share plugin's result to the listener set on RSDKShare.
 */
public class ShareWrapper {
    public static void onShareResult(InterfaceShare adapter, int code, String msg) {
        RSDKShare.getInstance().onCallBack(code, msg);
    }
}
