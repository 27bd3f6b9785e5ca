/*
 * Simulates the channel side of a payment plugin without any payment screen. Construction starts
 * DebugWrapper.initSDK on the main thread with the developer info, and init success and failure
 * are reported as 5 and 6 through payResult. payForProduct applies the same init, network and
 * login checks as IAPDebug, then validates and normalizes the product map. Instead of requesting
 * an order id, it reports code 0 with the normalized map's text. payResult calls
 * IAPWrapper.onPayResult directly on the calling thread, with this object as adapter.
 */
package com.peltetra.framework;

import android.content.Context;
import android.util.Log;

import java.text.DecimalFormat;
import java.util.Hashtable;

public class IAPDebug2 implements InterfaceIAP {
	private static final String LOG_TAG = "IAPDebug2";
	private Context mContext;
	private InterfaceIAP mAdapter;
	/**
	 * Package-private so OrderIdListener can store the order id; getOrderId returns it, null until
	 * set.
	 */
	String mOrderId;

	public IAPDebug2(Context context) {
		mContext = context;
		mAdapter = this;
		// Initialization is started from the constructor, and its result arrives later through
		// payResult.
		configDeveloperInfo(Wrapper.getDeveloperInfo());
	}

	private void configDeveloperInfo(Hashtable<String, String> curCPInfo) {
		final Hashtable<String, String> curCPInfoTemp = curCPInfo;
		LogD("configDeveloperInfo(" + curCPInfo.toString() + ")invoked!");
		PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				// The callback turns init success into code 5 and failure into 6; initSDK
				// returning false also reports 6.
				ILoginCallback mCallbackInfo = new ILoginCallback() {
					public void onFailed(int code, String msg) {
						payResult(6, msg);
					}

					public void onSuccessed(int code, String msg) {
						//初始化回调通知渠道放
						payResult(5, msg);
					}
				};
				//初始化方法
				if (!DebugWrapper.getInstance().initSDK(mContext, curCPInfoTemp, mAdapter, mCallbackInfo))
					payResult(6, "initSDK false");
			}

		});

	}

	@Override
	public void payForProduct(final Hashtable<String, String> curCPInfo) {
		LogD("payForProduct(" + curCPInfo.toString() + ")invoked!");
	  //渠道方支付方法
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Fails with 1 when not initialized and with 3 without network; without a login,
				// the order step runs only after userLogin succeeds.
				if (!DebugWrapper.getInstance().isInited()) {
					payResult(1, "init fail");
					return;
				}

				if (!DebugWrapper.getInstance().networkReachable(mContext)) {
					payResult(3, "Network not available!");
					return;
				}
				if (!DebugWrapper.getInstance().isLogined()) {
					DebugWrapper.getInstance().userLogin(new ILoginCallback() {

						@Override
						public void onSuccessed(int code, String msg) {

							getPayOrderId(curCPInfo);
						}

						@Override
						public void onFailed(int code, String msg) {
							payResult(1, "login fail,msg:" + msg);
						}
					});
				} else {
					getPayOrderId(curCPInfo);
				}

			}

		});

	}

	private void getPayOrderId(Hashtable<String, String> curCPInfo) {
		final Hashtable<String, String> productInfo = curCPInfo;
		final String productId = curCPInfo.get("Product_Id");
		final String productName = curCPInfo.get("Product_Name");
		final String productRealPrice = curCPInfo.get("Product_Price");
		final String productCount = curCPInfo.get("Product_Count");
		final String userId = curCPInfo.get("Role_Id");
		final String userName = curCPInfo.get("Role_Name");
		final String serverId = curCPInfo.get("Server_Id");
		String productType = curCPInfo.get("Product_Type");
		String coinNum = curCPInfo.get("Coin_Num");
		String itemEXT = curCPInfo.get("EXT");

		if (null == productId || null == productName || null == productRealPrice || null == productCount
				|| null == userId || null == userName || null == serverId) {
			LogD("something is null");
			payResult(4, "something is null");
			return;
		}

		if (null == itemEXT)
			itemEXT = "";

		// Same normalization as IAPDebug: count at least 1 and unit price at least 0.01, and
		// a count or price that is no number fails the payment.
		int productCountInt;
		float productRealPriceFloat;
		try {
			productCountInt = Integer.parseInt(productCount);
			if (productCountInt < 1)
				productCountInt = 1;

			productRealPriceFloat = Float.parseFloat(productRealPrice);
			if (productRealPriceFloat < 0.01f)
				productRealPriceFloat = 0.01f;
			// Example: Product_Price "1.999" with Product_Count "2" gives about 3.998, which the
			// two-decimal format below writes as "4.00".
			productRealPriceFloat = productRealPriceFloat * productCountInt;
		} catch (NumberFormatException e) {
			LogE("getPayOrderId error", e);
			payResult(1, "Product_Count or Product_Price error");
			return;
		}

		DecimalFormat myFormatter = new DecimalFormat("0.00");
		final String finalProductRealPrice = myFormatter.format(productRealPriceFloat);
		final String finalProductCount = String.valueOf(productCountInt);

		// The normalized values overwrite the caller's map, which is also productInfo.
		curCPInfo.put("Product_Price", finalProductRealPrice);
		curCPInfo.put("Product_Count", finalProductCount);
		curCPInfo.put("EXT", itemEXT);

		// Reports success with the map's toString as the message; no order request is sent here,
		// so mOrderId is left as it was.
		payResult(0, productInfo.toString());
	}
	final void payInSDK(final Hashtable<String, String> productInfo) {
		try {
			// Exceptions raised while resolving the notify URL for the SDK server name report 1.
			Wrapper.getSDKParm_r_nofify_url(DebugWrapper.getInstance().getSDKServerName());
			LogD("pay params:");
			PluginWrapper.runOnMainThread(new Runnable() {
				public void run() {
				}
			});
		}
		catch (Exception e) {
			LogE("payInSDK error", e);
			payResult(1, "payInSDK error");
		}
	}
	/**
	 * Unlike IAPDebug, this logs regardless of Wrapper.isDebugMode.
	 */
	protected void LogD(String msg) {
		try {
			Log.d(LOG_TAG, msg);
		} catch (Exception e) {
			LogE("LogD error", e);
		}
	}

	protected void LogE(String msg, Exception e) {
		if (null == e)
			Log.e(LOG_TAG, msg);
		else
			Log.e(LOG_TAG, msg, e);
	}

	/**
	 * Reports synchronously on the calling thread; both init outcomes and payment results pass
	 * through here.
	 */
	public void payResult(final int ret, final String msg) {
		LogD("payResult( " + ret + ", " + msg + ") invoked!");
		 IAPWrapper.onPayResult(mAdapter, ret, msg);
	}

	@Override
	public String getOrderId() {
		return mOrderId;
	}

	@Override
	public void setDebugMode(boolean debug) {
		LogD("setDebugMode(" + debug + ") invoked! it is not used.");
	}

	@Override
	public String getSDKVersion() {
		LogD("getSDKVersion() invoked!");
		return DebugWrapper.getInstance().getSDKVersion();
	}

	@Override
	public String getPluginId() {
		// The plugin id is a fixed string, while the SDK and plugin versions come from
		// DebugWrapper.
		LogD("getPluginId() invoked!");
		//渠道编号
		return "0001";
	}

	@Override
	public String getPluginVersion() {
		LogD("getPluginVersion() invoked!");
		//渠道版本
		return DebugWrapper.getInstance().getPluginVersion();
	}

}
