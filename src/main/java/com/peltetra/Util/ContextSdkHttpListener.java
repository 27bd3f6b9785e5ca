package com.peltetra.Util;

import android.content.Context;

/**
 * Hands the reply or the error of a uapi-key request to the caller's listener.
 */
final class ContextSdkHttpListener extends ForwardSdkHttpListener {
    ContextSdkHttpListener(SdkHttpListener sdkhttplistener, Context context) {
    	super(sdkhttplistener);
    	// The context is only stored. Forwarding and WrapperUtil.destroy are done by the parent.
    	mContext = context;
    }

	final Context mContext;
}
