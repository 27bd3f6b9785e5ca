package com.peltetra.Util;

/**
 * Hands the reply or the error of a server-url request to the caller's listener as is.
 */
class ForwardSdkHttpListener implements SdkHttpListener {
    ForwardSdkHttpListener(SdkHttpListener sdkhttplistener) {
    	mSdkHttpListener = sdkhttplistener;
    }

    /**
     * Both paths are final, so a subclass cannot skip destroy. The caller's listener runs first,
     * then the teardown.
     */
    public final void onError() {
        mSdkHttpListener.onError();
        WrapperUtil.destroy();
    }

    public final void onResponse(String response) {
        mSdkHttpListener.onResponse(response);
        WrapperUtil.destroy();
    }

    final SdkHttpListener mSdkHttpListener;
}
