package com.welrano.network;

import org.json.JSONObject;

/**
 * 网络请求响应：客户端把结果码（PTNetworkCode，0 为成功）和返回的 JSON 交给 onResponse。
 */
public interface PTResponse {

	public void onResponse(PTResult result);

	/**
	 * One request's outcome: the result code and the JSON data (null when there is none).
	 */
	public static class PTResult {
		private final int code;
		private final JSONObject data;

		/**
		 * The holder cannot be changed, but whoever holds the JSONObject can still change its
		 * contents.
		 */
		public PTResult(int code, JSONObject data) {
			this.code = code;
			this.data = data;
		}

		public int getCode() {
			return code;
		}

		public JSONObject getData() {
			return data;
		}
	}
}
