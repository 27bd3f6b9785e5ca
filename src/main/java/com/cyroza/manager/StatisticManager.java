package com.cyroza.manager;

import com.cyroza.network.StatisticRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends actions to the analytics agent as BI requests.
 */
public class StatisticManager {

	/**
	 * Sends the params with "action" added (the caller's map is not changed); sync true sends on
	 * the caller's thread, false on a network thread.
	 */
	public void sendActionInfo(String action, Map<String, String> params, boolean sync) {
		// The copy keeps the caller's map unchanged. An "action" key already in params is
		// overwritten.
		Map<String, String> data = new HashMap<String, String>(params);
		data.put("action", action);
		new StatisticRequest(data, sync).connect();
	}
}
