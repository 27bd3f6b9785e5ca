/*
 * Handles the server's order-id reply for an IAPDebug2. A usable reply stores the order id in the
 * owner and continues with its payInSDK, while an unusable reply or a transport error reports code
 * 1 through the owner's payResult.
 */
package com.peltetra.framework;

import com.peltetra.Util.SdkHttpListener;

import java.util.Hashtable;

class OrderIdListener implements SdkHttpListener {
	final IAPDebug2 owner;
	final Hashtable productInfo;
	
	OrderIdListener(IAPDebug2 owner, Hashtable productInfo) {
		this.owner = owner;
		this.productInfo = productInfo;
	}

	@Override
	public void onResponse(String response) {
		owner.LogD("getPayOrderId onResponse:" + response);
		GetOrderIdCallbackDataInfo oid = IAPWrapper
				.handlerGetOrderIdDataFromServer(response);
		if (null != oid) {
			owner.mOrderId = oid.orderId;
			owner.payInSDK(productInfo);
		} else {
			owner.payResult(1, "status error");
		}
	}

	@Override
	public void onError() {
		owner.payResult(1, "getPayOrderId onError");
	}
	
}
