/*
 * Simulates an in-app payment for debugging. payForProduct checks on the main thread that
 * DebugWrapper is initialized, that the network is reachable and that a user is logged in, logging
 * in first if needed. getPayOrderId then validates and normalizes the product map and asks the
 * server for an order id. With an id, payInSDK adds the notify URL and app key, and show opens a
 * confirm dialog whose confirm button sends the payment to the server. Results reach
 * IAPWrapper.onPayResult with this object as adapter: 0 paid, 1 failed, 2 cancelled, 3 no network,
 * 4 missing field.
 */
package com.peltetra.framework;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltetra.Util.LogUtil;
import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.java.RSDKIAP;

import java.text.DecimalFormat;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调试用支付插件：先向服务器获取订单号，再弹出确认对话框模拟支付。
 */
public class IAPDebug implements InterfaceIAP {
	private static final String LOG_TAG = "IAPDebug";
	private Context mContext;
	/**
	 * Always this object; every IAPWrapper.onPayResult call here passes it as the adapter
	 * argument.
	 */
	private InterfaceIAP mAdapter;
	/**
	 * Rebuilt on each show call, so only the most recent dialog and layout are kept.
	 */
	private LinearLayout dialogLayout = null;
	private Dialog dialog;
	/**
	 * Set from the server's order-id reply and returned by getOrderId; null until the first usable
	 * reply.
	 */
	private String mOrderId;

	public IAPDebug(Context context) {
		mContext = context;
		mAdapter = this;
	}

	@Override
	public void payForProduct(final Hashtable<String, String> curCPInfo) {
		LogD("payForProduct(" + curCPInfo.toString() + ")invoked!");
		PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				// The checks run in order and stop at the first failure: not initialized reports
				// 1, no network reports 3.
				if (!DebugWrapper.getInstance().isInited()) {
					payResult(1, "init fail");
					return;
				}

				if (!DebugWrapper.getInstance().networkReachable(mContext)) {
					payResult(3, "Network not available!");
					return;
				}
				// Without a login, the order request waits for a successful userLogin callback; a
				// failed login reports 1 with the login message appended.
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
		// productInfo is the same map as curCPInfo, so the normalized price, count and EXT written
		// below, and the Order_Id added later, show up in the caller's map and in the dialog.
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

		// Product_Type and Coin_Num are not checked and may reach formatPayRequestData as null;
		// only the seven fields listed here are required, and any missing one reports 4.
		if (null == productId || null == productName || null == productRealPrice || null == productCount
				|| null == userId || null == userName || null == serverId) {
			LogD("something is null");
			payResult(4, "something is null");
			return;
		}

		if (null == itemEXT)
			itemEXT = "";

		// A count or price that is no number fails the payment. A count below 1 is raised to 1.
		int productCountInt;
		float productRealPriceFloat;
		try {
			productCountInt = Integer.parseInt(productCount);
			if (productCountInt < 1)
				productCountInt = 1;

			productRealPriceFloat = Float.parseFloat(productRealPrice);
			// A unit price below 0.01, including zero or a negative value, is raised to 0.01
			// before the count is applied.
			if (productRealPriceFloat < 0.01f)
				productRealPriceFloat = 0.01f;
			// The stored price is the total: Product_Price "0" with Product_Count "3" becomes 0.01
			// times 3, formatted as "0.03"; "2.5" with count "0" becomes 2.5 times 1, formatted as
			// "2.50".
			productRealPriceFloat = productRealPriceFloat * productCountInt;
		} catch (NumberFormatException e) {
			LogE("getPayOrderId error", e);
			payResult(1, "Product_Count or Product_Price error");
			return;
		}

		// The total is written back with exactly two decimals, and the count is written back as a
		// plain integer string.
		DecimalFormat myFormatter = new DecimalFormat("0.00");
		final String finalProductRealPrice = myFormatter.format(productRealPriceFloat);
		final String finalProductCount = String.valueOf(productCountInt);

		curCPInfo.put("Product_Price", finalProductRealPrice);
		curCPInfo.put("Product_Count", finalProductCount);
		curCPInfo.put("EXT", itemEXT);

		Hashtable<String, String> orderInfo = IAPWrapper.formatPayRequestData(finalProductRealPrice,
				userId, serverId, DebugWrapper.getInstance().getUserID(), productId, productName, coinNum, productType,
				finalProductCount, itemEXT);
		// The order request also carries the order URL looked up for the DebugWrapper's SDK server
		// name.
		orderInfo.put("r_order_url", Wrapper.getSDKParm_r_order_url(DebugWrapper.getInstance().getSDKServerName()));
		LogD("orderInfo:" + orderInfo.toString());

		IAPWrapper.getPayOrderId(mContext, orderInfo, new SdkHttpListener() {

			@Override
			public void onResponse(String response) {
				LogD("getPayOrderId onResponse:" + response);
				// A null parse result means the reply was unusable and fails the payment with 1.
				// Otherwise the order id is kept, added to the map as Order_Id, and the payment
				// continues in payInSDK.
				GetOrderIdCallbackDataInfo oid = IAPWrapper.handlerGetOrderIdDataFromServer(response);
				if (null != oid) {
					mOrderId = oid.orderId;

					productInfo.put("Order_Id", mOrderId);
					payInSDK(productInfo);
				} else {
					payResult(1, "status error");
				}
			}

			@Override
			public void onError() {
				payResult(1, "getPayOrderId onError");
				// The transport-error path also resets the RSDKIAP pay state after queuing the
				// failure report.
				RSDKIAP.getInstance().resetPayState();
			}
		});
	}

	private void payInSDK(final Hashtable<String, String> productInfo) {
		try {
			// server_url and rsdkAppKey are added to the same map that the confirm button later
			// hands to sendPaymentToServer.
			productInfo.put("server_url",  Wrapper.getSDKParm_r_nofify_url(DebugWrapper.getInstance().getSDKServerName()));
			productInfo.put("rsdkAppKey", Wrapper.getDeveloperInfo().get("uApiKey"));
			LogD("pay params:");

			PluginWrapper.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					show(productInfo);
				}
			});
		}

		catch (Exception e) {
			// A failure while reading these parameters reports 1 and no dialog is scheduled.
			LogE("payInSDK error", e);
			payResult(1, "payInSDK error");
		}
	}

	/**
	 * Shows the product name, id and normalized total price. Confirming sends productInfo to the
	 * payment server, and cancelling reports 2.
	 */
	private void show(final Hashtable<String, String> productInfo) {
		LogUtil.LogD("productInfo"+productInfo);
		TextView txt_product_name = new TextView(mContext);
		txt_product_name.setText("商品名称："+productInfo.get("Product_Name"));
		TextView txt_product_id = new TextView(mContext);
		txt_product_id.setText("商品Id："+productInfo.get("Product_Id"));
		TextView txt_product_price = new TextView(mContext);
		txt_product_price.setText("商品价格："+productInfo.get("Product_Price"));

		dialogLayout = new LinearLayout(mContext);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		textViewParams.setMargins(30, 30, 30, 0);
		dialogLayout.addView(txt_product_name,textViewParams);
		dialogLayout.addView(txt_product_id,textViewParams);
		dialogLayout.addView(txt_product_price,textViewParams);
		dialog = new AlertDialog.Builder(mContext).create();
		((AlertDialog) dialog).setView(dialogLayout);
		dialog.setTitle("支付");
		((AlertDialog) dialog).setButton(DialogInterface.BUTTON_NEGATIVE,"确认支付", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// The negative button carries the confirm label. The server reply decides the
				// result: status "success" reports 0, any other status shows the failure reasons,
				// and unparsable JSON or a transport error reports 1.
				IAPWrapper.sendPaymentToServer(mContext, productInfo, false, new SdkHttpListener() {

					@Override
					public void onResponse(String response) {
						LogUtil.LogD("支付服务器返回：",response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if("success".equals(jsonObject.optString("status"))){
								IAPWrapper.onPayResult(mAdapter, 0, "支付成功");
							}else{
								// For any other status, the entries of the msg array are appended
								// one per line to a fixed header. They are shown in a dialog that
								// the back key cannot close, and its button reports 1.
								PluginWrapper.runOnMainThread(new Runnable() {
									public void run() {
										JSONArray failArray=jsonObject.optJSONArray("msg");
										String fail = "失败原因：游戏服务端发货失败，请游戏开发人员查看服务端日志报错信息。\n\n请检查以下导致发货失败的情况：\n";
										// A missing msg array leaves only the header; an entry
										// whose getString throws is skipped.
										if (failArray != null) {
											for (int i = 0 ; i < failArray.length() ; i++){
												try {
													fail += failArray.getString(i)+"\n";
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}
										AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
										builder.setTitle("发货失败").setMessage(fail).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialogInterface, int i) {
												IAPWrapper.onPayResult(mAdapter, 1, "支付失败");
											}
										});
										AlertDialog alertDialog = builder.create();
										alertDialog.show();
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
							IAPWrapper.onPayResult(mAdapter, 1, "支付失败");
						}
					}

					@Override
					public void onError() {
						IAPWrapper.onPayResult(mAdapter, 1, "支付失败");
					}
				});
			}
		});

		((AlertDialog) dialog).setButton(DialogInterface.BUTTON_POSITIVE, "取消支付", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The positive button carries the cancel label and reports 2.
				IAPWrapper.onPayResult(mAdapter, 2, "支付取消");
			}
		});
		// Closing the dialog by the back key or an outside tap cancels the payment too.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				IAPWrapper.onPayResult(mAdapter, 2, "支付取消");
			}
		});
		dialog.show();
	}

	@Override
	public void setDebugMode(boolean debug) {
		// Debug logging follows Wrapper.isDebugMode, not this flag.
		LogD("setDebugMode(" + debug + ") invoked! it is not used.");
	}

	/**
	 * Writes only while Wrapper.isDebugMode() is true; an exception from logging is passed to
	 * LogE.
	 */
	protected void LogD(String msg) {
		if (Wrapper.isDebugMode()) {
			try {
				Log.d(LOG_TAG, msg);
			} catch (Exception e) {
				LogE("LogD error", e);
			}
		}
	}

	protected void LogE(String msg, Exception e) {
		// A null exception logs the message alone, without a stack trace.
		if (null == e)
			Log.e(LOG_TAG, msg);
		else
			Log.e(LOG_TAG, msg, e);
	}

	/**
	 * Hands the report to PluginWrapper.postOnMainThread instead of calling IAPWrapper.onPayResult
	 * directly, unlike the dialog handlers in show.
	 */
	public void payResult(final int ret, final String msg) {
		LogD("payResult( " + ret + ", " + msg + ") invoked!");
		PluginWrapper.postOnMainThread(new Runnable() {
			public void run() {
				IAPWrapper.onPayResult(mAdapter, ret, msg);
			}
		});
	}

	@Override
	public String getOrderId() {
		return mOrderId;
	}

	@Override
	public String getSDKVersion() {
		LogD("getSDKVersion() invoked!");
		// Version and id queries are answered by the DebugWrapper singleton.
		return DebugWrapper.getInstance().getSDKVersion();
	}

	@Override
	public String getPluginId() {
		LogD("getPluginId() invoked!");
		return DebugWrapper.getInstance().getPluginId();
	}

	@Override
	public String getPluginVersion() {
		LogD("getPluginVersion() invoked!");
		return DebugWrapper.getInstance().getPluginVersion();
	}

}
