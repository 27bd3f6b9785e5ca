/*
 * Receives each event that TrackManagerImpl forwards to every tracker it has built.
 */
package com.cyroza.engine.track;

import com.welrano.utils.PTNotProguard;
import com.cyroza.manager.TrackManager;

public interface Tracker extends PTNotProguard{

	public void trackEvent(TrackManager.TrackEvent event);
}
