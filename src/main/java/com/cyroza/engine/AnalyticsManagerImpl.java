package com.cyroza.engine;

import com.cyroza.engine.controller.PTController;
import com.cyroza.manager.AnalyticsManager;
import com.welrano.utils.PTDebug;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * The engine's AnalyticsManager: sends the user's set fields, keyed by field name, to the
 * analytics agent as a BI request whose action names the type. Unknown types are only logged.
 */
public class AnalyticsManagerImpl implements AnalyticsManager {

	@Override
	public void analyticsUser(int type, GameUserInfo userInfo) {
		// Only SET_GAME_INFO sends anything. Any other type is logged and dropped.
		if (type == ANALYTICS_TYPE_SET_GAME_INFO) {
			send("set_game_info", userInfo);
		} else {
			PTDebug.log_warning("Unknown analyticsUser type : " + type);
		}
	}

	@Override
	public void analyticsBI(int type, GameUserInfo userInfo) {
		// Each known type becomes the action name of one request. An unknown type sends nothing.
		switch (type) {
		case ANALYTICS_TYPE_BI_LOGIN:
			send("login", userInfo);
			break;
		case ANALYTICS_TYPE_BI_TUTORIAL:
			send("tutorial", userInfo);
			break;
		case ANALYTICS_TYPE_BI_HEARTBEAT:
			send("heartbeat", userInfo);
			break;
		default:
			PTDebug.log_warning("Unknown analyticsBI type : " + type);
			break;
		}
	}

	/**
	 * Every public field must hold a String, or the cast throws. Null fields are left out, so with
	 * only level "5" set a heartbeat sends {level=5, action=heartbeat}.
	 */
	private void send(String action, GameUserInfo userInfo) {
		Map<String, String> params = new HashMap<String, String>();
		try {
			for (Field field : GameUserInfo.class.getFields()) {
				String value = (String) field.get(userInfo);
				if (value != null) {
					params.put(field.getName(), value);
				}
			}
		} catch (IllegalAccessException e) {
			// Rethrown unchecked. Nothing is sent in that case.
			throw new IllegalStateException(e);
		}
		// false sends on a network thread, so the caller does not wait.
		PTController.getInstance().getStatisticManager().sendActionInfo(action, params, false);
	}
}
