package com.peltetra.Util;

import android.content.Context;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * Runs one HTTP request for a com.peltetra.Util.NetworkUtil instance on its own thread, reading
 * its method, parameters, timeout and listener through static accessors. The progress dialog is
 * closed once connect returns or throws. A 200 reply's body is read into a string and passed to
 * onResponse. A non-200 status, a null response or any exception calls onError.
 */
final class NetworkThread extends Thread {
    NetworkThread(NetworkUtil networkutil, Context context, String url) {
        super();
        
        mNetworkUtil = networkutil;
        mContext = context;
        mUrl = url;
    }

    public final void run() {
        HttpResponse httpresponse;
        try {
            // When isPost is set, the parameter list is sent as a form POST; otherwise the overload
            // without it sends a GET.
            if (NetworkUtil.isPost(mNetworkUtil)) {
                httpresponse = NetworkHttpClient.connect(mContext, mUrl, NetworkUtil.getParamList(mNetworkUtil), NetworkUtil.getOutTime(mNetworkUtil));
            } else {
            	httpresponse = NetworkHttpClient.connect(mContext, mUrl, NetworkUtil.getOutTime(mNetworkUtil));
            }
            // The dialog is closed before the status check, so it closes on success and on
            // failure; the exception path closes it as well.
            NetworkUtil.closeDialog();
            if (httpresponse != null) {
                if (httpresponse.getStatusLine().getStatusCode() != 200) {
                	NetworkUtil.getSdkHttpListener(mNetworkUtil).onError();
                    return;
                }
                HttpEntity httpentity = httpresponse.getEntity();
                // If the entity or its content stream is null, neither callback runs.
                if (httpentity != null) {
                    InputStream inputstream = httpentity.getContent();
                    if (inputstream != null) {
                        String response = NetworkUtil.getResultFromServer(inputstream);
                        NetworkUtil.getSdkHttpListener(mNetworkUtil).onResponse(response);
                    }
                }
            } else {
            	NetworkUtil.getSdkHttpListener(mNetworkUtil).onError();
            }
        } catch (Exception exception) {
            NetworkUtil.closeDialog();
            NetworkUtil.getSdkHttpListener(mNetworkUtil).onError();
            exception.printStackTrace();
        }
    }

    final Context mContext;
    final String mUrl;
    final NetworkUtil mNetworkUtil;
}
