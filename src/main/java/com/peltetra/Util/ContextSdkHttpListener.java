package com.peltetra.Util;

import android.content.Context;

/**
 * Hands the reply or the error of a uapi-key request to the caller's listener.
 */
final class ContextSdkHttpListener implements SdkHttpListener {
    ContextSdkHttpListener(SdkHttpListener sdkhttplistener, Context context) {
    	mSdkHttpListener = sdkhttplistener;
    	mContext = context;
    }

    public final void onError() {
        mSdkHttpListener.onError();
        WrapperUtil.destroy();
    }

    public final void onResponse(String s) {
        mSdkHttpListener.onResponse(s);
        WrapperUtil.destroy();
    }

    final SdkHttpListener mSdkHttpListener;
	final Context mContext;
}
