package com.cyroza.engine.track;

import java.util.Map;

/**
 * One tracker entry of the run config: its name and its params.
 */
public class TrackerConfig {
	private final String name;
	private final Map<String, String> paramMap;

	/**
	 * The map is kept as given, not copied.
	 */
	public TrackerConfig(String name, Map<String, String> paramMap) {
		this.name = name;
		this.paramMap = paramMap;
	}

	public String getName() {
		return name;
	}

	public Map<String, String> getParamMap() {
		return paramMap;
	}
}
