package com.peltetra.framework;

import com.peltetra.framework.java.RSDKSocial;

/**
 * Hands a social plugin's result to the listener set on RSDKSocial.
 */
public class SocialWrapper {
    public static void onSocialResult(InterfaceSocial adapter, int code, String msg) {
        RSDKSocial.getInstance().onCallBack(code, msg);
    }
}
