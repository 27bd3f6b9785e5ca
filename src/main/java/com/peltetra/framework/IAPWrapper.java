package com.peltetra.framework;

import android.content.Context;

import com.peltetra.Util.SdkHttpListener;
import com.peltetra.Util.WrapperUtil;
import com.peltetra.framework.java.RSDKIAP;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Hands a payment plugin's result to the listener set on RSDKIAP, and builds and reads the order
 * requests to the backend.
 */
public class IAPWrapper {
    /**
     * Any result ends the payment in progress.
     */
    public static void onPayResult(InterfaceIAP adapter, int code, String msg) {
        // The pay state is already reset by the time the listener runs.
        RSDKIAP.getInstance().resetPayState();
        RSDKIAP.getInstance().onCallBack(code, msg);
    }

    /**
     * The order table for getPayOrderId, with the game's uapi key and secret; a null value goes
     * in as "".
     */
    public static Hashtable<String, String> formatPayRequestData(String price, String roleId,
            String serverId, String userId, String productId, String productName, String coinNum,
            String productType, String productCount, String ext) {
        // A Hashtable rejects null values, so every entry, the developer keys included, goes
        // through putValue.
        Hashtable<String, String> data = new Hashtable<String, String>();
        putValue(data, "product_price", price);
        putValue(data, "role_id", roleId);
        putValue(data, "server_id", serverId);
        putValue(data, "user_id", userId);
        putValue(data, "product_id", productId);
        putValue(data, "product_name", productName);
        putValue(data, "coin_num", coinNum);
        putValue(data, "product_type", productType);
        putValue(data, "product_count", productCount);
        putValue(data, "ext", ext);
        putValue(data, "uapi_key", Wrapper.getDeveloperInfo().get("uApiKey"));
        putValue(data, "uapi_secret", Wrapper.getDeveloperInfo().get("uApiSecret"));
        return data;
    }

    private static void putValue(Hashtable<String, String> data, String key, String value) {
        // Hashtable.put throws NullPointerException on a null value.
        data.put(key, value == null ? "" : value);
    }

    public static void getPayOrderId(Context context, Hashtable<String, String> data,
            SdkHttpListener listener) {
        WrapperUtil.getPayOrderId(context, data, listener);
    }

    public static void sendPaymentToServer(Context context, Hashtable<String, String> data,
            boolean isShowDialog, SdkHttpListener listener) {
        WrapperUtil.sendPaymentToServer(context, data, isShowDialog, listener);
    }

    /**
     * The order id of an "ok" order reply; null for a refusal or a reply that is not JSON.
     */
    public static GetOrderIdCallbackDataInfo handlerGetOrderIdDataFromServer(String response) {
        try {
            JSONObject jo = new JSONObject(response);
            // Both status "ok" and an order_id key are needed: {"status":"ok","order_id":"A1"}
            // gives "A1", but {"status":"ok"} gives null.
            if (!"ok".equals(jo.optString("status")) || !jo.has("order_id")) {
                return null;
            }
            GetOrderIdCallbackDataInfo info = new GetOrderIdCallbackDataInfo();
            info.orderId = jo.optString("order_id");
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Never null: the order id is "" when the server refuses or the reply is not JSON. The caller
     * reports the outcome itself, so the callback is not called.
     */
    public static GetOrderIdCallbackDataInfo handlerGetOrderIdDataFromServer(String response,
            IPayCallback callback) {
        // The callback is never called.
        GetOrderIdCallbackDataInfo info = handlerGetOrderIdDataFromServer(response);
        // A fresh info with orderId "" lets callers read it without a null check.
        return info == null ? new GetOrderIdCallbackDataInfo() : info;
    }
}
