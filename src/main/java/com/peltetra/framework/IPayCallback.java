package com.peltetra.framework;

/**
 * Outcome of a payment step, with the plugin's result code.
 */
public interface IPayCallback {
    /**
     * code is the plugin's own result code, reported with its message.
     */
    public void onSuccessed(int code, String msg);
    public void onFailed(int code, String msg);
}
