package com.peltetra.framework;

/**
 * Outcome of a channel SDK's init or login, with the plugin's result code.
 */
public interface ILoginCallback {
    /**
     * code is the plugin's result code; login code 2 carries the LoginCallbackDataInfo JSON as
     * msg.
     */
    public void onSuccessed(int code, String msg);
    public void onFailed(int code, String msg);
}
