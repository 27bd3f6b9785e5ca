package com.peltetra.framework;

import com.peltetra.framework.java.RSDKPush;

/**
 * Hands a push plugin's result to the listener set on RSDKPush.
 */
public class PushWrapper {
    public static void onActionResult(InterfacePush adapter, int code, String msg) {
        RSDKPush.getInstance().onCallBack(code, msg);
    }
}
