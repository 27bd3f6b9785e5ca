package com.cyroza.engine;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyroza.engine.controller.PTController;
import com.cyroza.engine.track.TrackManagerImpl;
import com.cyroza.manager.AnalyticsManager;
import com.cyroza.manager.TrackManager;
import com.cyroza.network.NetworkUtil;
import com.cyroza.receiver.CyroZaReferrerReceiver;
import com.peltetra.framework.Wrapper;
import com.welrano.WelraNoPlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * The analytics engine's entry: init starts it from the config's "analytics" settings; the
 * analytics manager and the activity marks then report to the analytics agent.
 */
public class PTPlatform {

	public interface PlatformInitCompleteCallback {
		public void onPlatformInitComplete(int code);
	}

	/**
	 * Created eagerly, but trackManager stays null until init, and the activity marks are skipped
	 * until then.
	 */
	private static final PTPlatform instance = new PTPlatform();

	private final AnalyticsManager analyticsManager = new AnalyticsManagerImpl();
	private TrackManager trackManager;

	public static PTPlatform getInstance() {
		return instance;
	}

	/**
	 * Starts the engine and reports 0; an unknown tracker name throws TrackManagerImpl's error and
	 * stops init. A referrer the receiver saved before the engine ran is sent, then cleared.
	 */
	public static void init(Context context, PlatformInitCompleteCallback callback) {
		PTRunConfig config = new PTRunConfig(Wrapper.getAnalyticsConfig());
		WelraNoPlatform.init(context);
		PTController.GAME_DEBUG = Wrapper.isDebugMode();
		// This must come before the referrer send, which reads PTController.getInstance(), and
		// that is null until init runs.
		PTController.init(config);
		NetworkUtil.setHostAddress(config);

		// The field is set only after the trackers' init returns, so an init that throws leaves no
		// trackers.
		TrackManager trackManager = new TrackManagerImpl();
		trackManager.init(config);
		instance.trackManager = trackManager;

		// The key is removed once the request is handed off, whatever the outcome, so a saved
		// referrer is sent at most once.
		SharedPreferences sp = context.getSharedPreferences(CyroZaReferrerReceiver.SP_KEY, CyroZaReferrerReceiver.REFERRER_SP_MODE);
		String referrer = sp.getString(CyroZaReferrerReceiver.REFERRER_KEY, null);
		if (referrer != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("referrer", referrer);
			PTController.getInstance().getStatisticManager().sendActionInfo("install_referrer", params, false);
			sp.edit().remove(CyroZaReferrerReceiver.REFERRER_KEY).commit();
		}

		// Always 0. It is reached only if nothing above throws.
		callback.onPlatformInitComplete(0);
	}

	public AnalyticsManager getAnalyticsManager() {
		return analyticsManager;
	}

	/**
	 * The activity marks go to the trackers; before init (the plugin registers its activity
	 * callback first) there are none to send to.
	 */
	public void onActivityResume() {
		if (trackManager != null) {
			trackManager.trackEvent(new TrackManager.TrackEvent("activity_resume"));
		}
	}

	public void onActivityStop() {
		if (trackManager != null) {
			trackManager.trackEvent(new TrackManager.TrackEvent("activity_stop"));
		}
	}
}
