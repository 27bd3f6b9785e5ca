/*
 * Handles in-app purchases through the Baidu game SDK. The constructor stores the activity and
 * itself in static fields, then starts SDK setup on the main thread, which reports code 5 on
 * success and 6 on failure. payForProduct checks setup, network and login, logging in first if
 * needed. addPayment then checks the product info and asks the server for an order id. payOnline
 * passes that id to BDGameSDK.pay. Every outcome goes through payResult to IAPWrapper.onPayResult.
 * Because the fields are static, the most recently constructed instance is the one reported.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;
import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.java.RSDKIAP;

import java.util.Hashtable;

public class IAPOnlineBDYouxi implements InterfaceIAP{
    private static final String LOG_TAG = "IAPOnlineBDYouxi";
    /**
     * Set by the constructor with a cast, so the Context passed in must be an Activity or
     * construction throws ClassCastException.
     */
    private static Activity mActivity = null;
    /**
     * The instance handed to IAPWrapper.onPayResult for every result. It is overwritten by each
     * new construction.
     */
    private static InterfaceIAP mIAPOnline = null;
    /**
     * The last order id parsed from a server response, returned by getOrderId. It stays empty
     * until the first response arrives.
     */
    private static String mOrderId = "";
    /**
     * Gates LogD only; LogE always logs.
     */
    private static boolean mDebug = false;

    public IAPOnlineBDYouxi(Context context) {
        mActivity = (Activity) context;
        mIAPOnline = this;
        // SDK setup is handed to PluginWrapper.runOnMainThread, and its result arrives later
        // through payResult codes 5 or 6.
        configDeveloperInfo(Wrapper.getDeveloperInfo());
    }

    private static void LogD(String msg) {
        if (mDebug) {
            Log.d(LOG_TAG, msg);
        }
    }

    private static void LogE(String msg, Exception e) {
        Log.e(LOG_TAG, msg, e);
        e.printStackTrace();
    }

    /**
     * Reads the product map, rejects incomplete requests, computes the total price and requests an
     * order id. The remaining steps run in the listener once the server answers.
     */
    private void addPayment(Hashtable<String, String> cpInfo) {
        try {
            LogD("productInfo==>" +cpInfo.toString());
            System.out.println("productInfo==>" +cpInfo.toString());
            String productCode = cpInfo.get("Product_Id");
            final String productName = cpInfo.get("Product_Name");
            String productPrice = cpInfo.get("Product_Price");
            // Product_Count is not in the null check below. If it is missing, Integer.parseInt
            // throws, and the outer catch reports code 1.
            String productCount = cpInfo.get("Product_Count");//购买货币数量
            String roleId = cpInfo.get("Role_Id");
            String roleName = cpInfo.get("Role_Name");
            String serverId = cpInfo.get("Server_Id");
            
            String productType = cpInfo.get("Product_Type");
            String goldNum = cpInfo.get("Coin_Num");
            // Any missing required field yields code 4, and no order request is sent.
            if (productCode == null
                    || productName == null 
                    || productPrice == null 
                    ||roleId == null 
                    || roleName == null
                    || serverId == null
                    || productType == null) {
                payResult(4, "something is null");
                return;
            }
            
            //拓展字段
            String ext = cpInfo.get("EXT");
            if (ext == null) {
                ext = "";
            }

            // A count of 1 or less keeps the multiplier at 1. For example, price "6" with count
            // "3" gives 6 * 3 = 18.0, while count "0" gives 6.0.
            int cunit = 1;
            if (Integer.parseInt(productCount) > 1) {
                cunit = Integer.parseInt(productCount);
            }
            final float totalPrice = Float.parseFloat(productPrice) * cunit;

            // The total is sent as float text, so 18.0 becomes "18.0".
            Hashtable<String, String> pDataHash = IAPWrapper.formatPayRequestData(
                                                    ""+totalPrice,
                                                    roleId,
                                                    serverId,
                                                    BDGameSDK.getLoginUid(),
                                                    productCode,
                                                    productName,
                                                    goldNum,
                                                    productType,
                                                    productCount,
                                                    ext);
            // Adds the order URL that Wrapper holds for this SDK's server name.
            pDataHash.put("r_order_url", Wrapper.getSDKParm_r_order_url(BDYouxiWrapper.getSDKServerName()));

            SdkHttpListener sdkhttplistener = new SdkHttpListener() {
                    public void onError() {
                        payResult(1, "getPayOrderId->onError");
                    }
                    public void onResponse(String response) {
                        LogD("getOrderIdResponse==>" +response);
                        try {
                            // The callback given here does nothing, so success depends only on the
                            // order id read below. Any exception during parsing is caught and
                            // reported as code 1.
                            GetOrderIdCallbackDataInfo orderIdData = IAPWrapper.handlerGetOrderIdDataFromServer(response, new IPayCallback() {
                                public void onFailed(int code, String msg) {}
                                public void onSuccessed(int code, String msg) {}
                            });
                            // Kept in the shared field so that getOrderId can return it.
                            mOrderId = orderIdData.orderId;
                            final String orderId = mOrderId;
                            PluginWrapper.runOnMainThread(new Runnable() {
                                public void run() {
                                    // This order's own id, even if a later order response has
                                    // replaced mOrderId meanwhile.
                                    if (!orderId.equals("")) {
                                        payOnline(totalPrice, productName, orderId);
                                    } else {
                                        payResult(1, "getPayOrderId faild");
                                    }
                                }
                            });
                        } catch (Exception e) {
                            LogE("Error during payment", e);
                            payResult(1, "getPayOrderId faild " + e.toString());
                            return;
                        }
                    }
            };
            // Only sends the request; payment continues in onResponse or ends in onError with code
            // 1.
            IAPWrapper.getPayOrderId(mActivity, pDataHash, sdkhttplistener);
        } catch (Exception e) {
            // Also catches bad numbers in Product_Price or Product_Count, for example "abc", and
            // reports them as code 1.
            LogE("Error during payment", e);
            payResult(1, "getPayOrderId faild " + e.toString());
        }
    }

    /**
     * Runs SDK setup on the main thread. A callback failure or a false return from initSDK both
     * report code 6, and success reports code 5 with the SDK's message.
     */
    private void configDeveloperInfo(final Hashtable<String, String> developerInfo) {
        LogD("initDeveloperInfo invoked " + developerInfo.toString());
        PluginWrapper.runOnMainThread(new Runnable() {
            public void run() {
                ILoginCallback mILoginCallback = new ILoginCallback(){
                    public void onFailed(int code, String msg) {
                        payResult(6, "initSDK failed! " + msg);
                    }

                    public void onSuccessed(int code, String msg) {
                        payResult(5, msg);
                    }
                };
                if (!BDYouxiWrapper.initSDK(mActivity, developerInfo, mILoginCallback)) {
                    payResult(6, "BDYouxiWrapper.initSDK false");
                }
            }
        });
    }


    /**
     * 百度游戏在线支付
     * @param money
     * @param productName
     * @param orderID
     */
    private void payOnline(float money, String productName, String orderID) {
        // Clears the shared pay state before each new SDK payment.
        RSDKIAP.getInstance().resetPayState();
        // Rounded to the nearest cent, since a float such as 0.29 holds 0.28999...; any amount
        // under one cent is raised to 1 because the SDK is given at least one cent.
        long totalPriceCent = Math.round(money * 100);
        if (totalPriceCent < 1) {
            totalPriceCent = 1;
        }

        PayOrderInfo mPayOrderInfo = new PayOrderInfo();
        // The server order id is sent both as the order serial and as the extra info.
        mPayOrderInfo.setCooperatorOrderSerial(orderID);
        mPayOrderInfo.setProductName(productName);
        mPayOrderInfo.setTotalPriceCent(totalPriceCent);
        mPayOrderInfo.setCpUid(BDGameSDK.getLoginUid()); 
        mPayOrderInfo.setExtInfo(orderID);
        
        // A missing notify URL is sent as an empty string.
        String payNotifyUrl = Wrapper.getSDKParm_r_nofify_url(BDYouxiWrapper.getSDKServerName());
        if (payNotifyUrl == null) {
            payNotifyUrl = "";
        }
        
        BDGameSDK.pay(mPayOrderInfo,  payNotifyUrl, new IResponse<PayOrderInfo>() {  
            public void onResponse( int resultCode, String resultDesc, final PayOrderInfo orderInfo) {
                // Translates SDK results into plugin codes: -32 becomes 7, -30 becomes 2, 0
                // becomes 0, and -31 or any other value becomes 1.
                switch (resultCode) {
                    case -32:
                        payResult(7, resultDesc);
                    break;
                    case -31:
                        payResult(1, resultDesc);
                    break;
                    case -30:
                        payResult(2, resultDesc);
                    break;
                    case 0:
                        payResult(0, resultDesc);
                    break;
                    default:
                        payResult(1, resultDesc);
                    break;
                }
            }
        });
    }

    /**
     * The single exit for results. It forwards to IAPWrapper with the static instance, then logs.
     */
    private void payResult(int ret, String msg) {
        IAPWrapper.onPayResult(mIAPOnline, ret, msg);
        LogD("payResult: " + ret + " msg : " + msg );
    }
    public String getOrderId() {
        return mOrderId;
    }

    public String getPluginId() {
        return BDYouxiWrapper.getPluginId();
    }

    public String getPluginVersion() {
        return BDYouxiWrapper.getPluginVersion();
    }

    public String getSDKVersion() {
        return BDYouxiWrapper.getSDKVersion();
    }

    /**
     * Checks run in order: not set up gives 6, no network gives 3. If not logged in, a login runs
     * first; a failed login gives 1, and a successful one continues to addPayment.
     */
    public void payForProduct(final Hashtable<String, String> productInfo) {
        LogD("ProductInfo==>" + productInfo.toString());
        PluginWrapper.runOnMainThread(new Runnable() {
            public void run() {
                if (!BDYouxiWrapper.isInited()) {
                    payResult(6, "inited fialed!");
                } else if (!BDYouxiWrapper.networkReachable(mActivity)) {
                    payResult(3, "Network not available!");
                } else {
                    if (BDYouxiWrapper.isLogined()) {
                        addPayment(productInfo);
                    } else {
                        BDYouxiWrapper.userLogin(
                            mActivity, 
                            new ILoginCallback() {
                                public void onFailed(int code, String msg) {
                                    payResult(1, "Login failed");
                                }

                                public void onSuccessed(int code, String msg) {
                                    addPayment(productInfo);
                                }
                            }
                        );
                    }
                }
            }
        });
    }

    /**
     * Sets both this class's log flag and the SDK wrapper's debug mode.
     */
    public void setDebugMode(boolean debug) {
        mDebug = debug;
        BDYouxiWrapper.setDebugMode(mDebug);
    }
}
