/*
 * Builds one Tracker for each tracker entry in the run config and forwards every tracked event to
 * all of them, in the order they were added. Trackers are created by reflection during init, so
 * trackEvent forwards nothing until init has run.
 */
package com.cyroza.engine.track;

import com.welrano.utils.PTDebug;
import com.cyroza.engine.PTRunConfig;
import com.cyroza.manager.TrackManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TrackManagerImpl implements TrackManager{
	private List<Tracker> trackerList = new ArrayList<Tracker>();
	
	@Override
	public void init(PTRunConfig config) {
		for(TrackerConfig trackerConfig : config.getTrackerList()){
			initThirdPlatform(trackerConfig);
		}
	}
	
	@Override
	public void release() {
	}
	
	public void initThirdPlatform(TrackerConfig config)
	{
		try {
			// The class name is this package plus the config name plus "Tracker". For example, the
			// name "Foo" loads com.cyroza.engine.track.FooTracker, which must declare a
			// constructor that takes a Map.
			Class<?> clazz = Class.forName("com.cyroza.engine.track." + config.getName() + "Tracker");
			Constructor<?> ctor = clazz.getDeclaredConstructor(Map.class);
			Tracker tracker = (Tracker) ctor.newInstance(config.getParamMap());
			trackerList.add(tracker);
		} catch (Exception e) {
			PTDebug.log_warning(e);
			// Any failure stops init with a RuntimeException, so trackers listed after a bad entry
			// are never created.
			throw new RuntimeException("Cannot init this Tracker : " + config.getName());
		}
	}
	
	@Override
	public void trackEvent(TrackEvent event){
		for(Tracker tracker : trackerList)
		{
			tracker.trackEvent(event);
		}
	}
}
