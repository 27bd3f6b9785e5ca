package com.cyroza.manager;

import com.cyroza.engine.PTRunConfig;

/**
 * Passes track events to the trackers named in the run config.
 */
public interface TrackManager {

	/**
	 * PTPlatform.init calls this once and uses the manager only after it returns.
	 */
	public void init(PTRunConfig config);
	public void release();
	public void trackEvent(TrackEvent event);

	/**
	 * One named event, such as an activity mark.
	 */
	public static class TrackEvent {
		/**
		 * BITracker sends this name as the request's action.
		 */
		private final String name;

		public TrackEvent(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
