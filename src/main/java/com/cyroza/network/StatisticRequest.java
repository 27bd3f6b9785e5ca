package com.cyroza.network;

import com.welrano.network.PTNetworkClientURLConnection;
import com.welrano.utils.PTDebug;

import java.util.Map;

/**
 * BI request to the statistic host, sent on the caller's thread when sync, else on a network
 * thread; the outcome is only logged.
 */
public class StatisticRequest extends BIRequest {
	private static final String TAG = "StatisticRequest";

	private final boolean sync;

	public StatisticRequest(Map<String, String> params, boolean sync) {
		// The host is read when the request is built, so NetworkUtil.setHostAddress must have run
		// by then; PTPlatform.init does that early.
		super(NetworkUtil.getStatisticHostAddress(), params);
		this.sync = sync;
	}

	@Override
	public void connect() {
		PTNetworkClientURLConnection httpClient = new PTNetworkClientURLConnection();
		// Asynchronous exactly when sync is false.
		httpClient.setAsync(!sync);
		httpClient.connect(this);
	}

	@Override
	protected void onSuccess(int code, String message) {
		PTDebug.log_operation(TAG, "BI request sent : " + message);
	}

	@Override
	protected void onFailed(int code, String message) {
		PTDebug.log_warning(TAG, "BI request failed : " + code + " " + message);
	}
}
