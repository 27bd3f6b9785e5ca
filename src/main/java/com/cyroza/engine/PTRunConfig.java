/*
 * Reads the four strings and the tracker list once, in the constructor, from a JSON object;
 * optString gives "" for a missing key, and every getter returns the value read then.
 */
package com.cyroza.engine;

import com.cyroza.engine.track.TrackerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The engine's settings, read from the config's "analytics" object: appKey, biSecret, biagent and
 * biagent_backup (host[:port], no scheme), and trackers [{name, params{}}].
 */
public class PTRunConfig {
	private final String appKey;
	private final String biSecret;
	private final String biagent;
	private final String biagent_backup;
	/**
	 * Empty when "trackers" is missing or not an array; getTrackerList hands out this same list,
	 * not a copy.
	 */
	private final List<TrackerConfig> trackerList = new ArrayList<TrackerConfig>();

	public PTRunConfig(JSONObject config) {
		appKey = config.optString("appKey");
		biSecret = config.optString("biSecret");
		biagent = config.optString("biagent");
		biagent_backup = config.optString("biagent_backup");
		JSONArray trackers = config.optJSONArray("trackers");
		for (int i = 0; trackers != null && i < trackers.length(); i++) {
			JSONObject tracker = trackers.optJSONObject(i);
			Map<String, String> params = new HashMap<String, String>();
			JSONObject paramObject = tracker.optJSONObject("params");
			if (paramObject != null) {
				Iterator<String> keys = paramObject.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					// optString turns non-string values into text, so {"id": 5} is stored as "5";
					// the HashMap keeps no key order.
					params.put(key, paramObject.optString(key));
				}
			}
			// A tracker without "name" gets the name ""; for example [{"name":"BI"}] yields one
			// entry, named BI, with an empty param map.
			trackerList.add(new TrackerConfig(tracker.optString("name"), params));
		}
	}

	public String getAppKey() {
		return appKey;
	}

	public String getBiSecret() {
		return biSecret;
	}

	public String getBiagent() {
		return biagent;
	}

	public String getBiagent_backup() {
		return biagent_backup;
	}

	public List<TrackerConfig> getTrackerList() {
		return trackerList;
	}
}
