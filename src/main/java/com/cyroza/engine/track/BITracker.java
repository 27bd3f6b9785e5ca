package com.cyroza.engine.track;

import com.cyroza.engine.controller.PTController;
import com.cyroza.manager.TrackManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracker named "BI" in the config: sends each track event to the analytics agent as a BI request
 * whose action is the event name. It takes no params.
 */
public class BITracker implements Tracker {

	/**
	 * The params are ignored.
	 */
	public BITracker(Map<String, String> params) {
	}

	@Override
	public void trackEvent(TrackManager.TrackEvent event) {
		// Only "action" is sent. This relies on PTController.init, which PTPlatform.init runs
		// before it builds the trackers.
		PTController.getInstance().getStatisticManager().sendActionInfo(event.getName(), new HashMap<String, String>(), false);
	}
}
