package com.peltetra.Util;

import android.content.Context;

/**
 * Wraps a caller's listener for an order request. Errors go straight through. A reply of "off" is
 * not forwarded: it stores that status and asks WrapperUtil for a pay order id, using the saved
 * parameters and the same listener. WrapperUtil.destroy runs after every reply or error.
 */
final class IAPSdkHttpListener implements SdkHttpListener {
    IAPSdkHttpListener(Context context, SdkHttpListener sdkhttplistener) {
    	mContext = context;
    	mSdkHttpListener = sdkhttplistener;
    }

    public final void onError() {
        mSdkHttpListener.onError();
        WrapperUtil.destroy();
    }

    public final void onResponse(String response) {
        // Only the exact string "off" starts the second request; any other text, including "OFF",
        // goes to the caller.
        if(response.equals("off")) {
            WrapperUtil.setStatus(response);
            WrapperUtil.getPayOrderId(mContext, WrapperUtil.getParamHashtable(), mSdkHttpListener);
        } else {
            mSdkHttpListener.onResponse(response);
        }
        WrapperUtil.destroy();
    }

    final SdkHttpListener mSdkHttpListener;
	final Context mContext;
}
