package com.peltetra.framework.java;

import android.app.Activity;
import android.util.Log;

import com.peltetra.framework.InterfaceShare;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.Wrapper;
import com.peltetra.ui.share.MulSharePopupWindowLayout;

import java.util.Map;

/**
 * Front for the share plugins, keyed by pluginId.
 */
public class RSDKShare extends PluginFront<InterfaceShare> {
	private static final String LOG_TAG = "RSDKShare";

	private static final RSDKShare _instance = new RSDKShare();

	public static RSDKShare getInstance() {
		return _instance;
	}

	/**
	 * An unknown pluginId only logs; the share is dropped and no callback is made.
	 */
	public void share(String pluginId, Map<String, String> shareInfo) {
		InterfaceShare plugin = mPlugins.get(pluginId);
		if (plugin == null) {
			Log.e(LOG_TAG, "no share plugin " + pluginId);
			return;
		}
		plugin.share(RSDK.toHashtable(shareInfo));
	}

	/**
	 * With one share plugin it shares through it; with several it shows the popup where the user
	 * picks one.
	 */
	public void share(final Map<String, String> shareInfo) {
		if (mPlugins.size() == 1) {
			share(mPlugins.keySet().iterator().next(), shareInfo);
			return;
		}
		if (mPlugins.isEmpty()) {
			Log.e(LOG_TAG, "no share plugin");
			return;
		}
		// The popup is built on the main thread, and the context must be an Activity or the cast
		// below fails.
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// The choices shown come from Wrapper's share plugin configuration, not from
				// mPlugins.
				MulSharePopupWindowLayout.getInstance().showPopupWindow((Activity) PluginWrapper.getContext(),
						Wrapper.getPluginConf(InterfaceShare.PluginType), shareInfo);
			}
		});
	}
}
