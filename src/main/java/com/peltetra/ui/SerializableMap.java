package com.peltetra.ui;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Carries an order map in an Intent extra to RSDKIAPActivity.
 */
public class SerializableMap implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Declared as HashMap rather than Map, so the field's type is itself Serializable.
	 */
	private HashMap<String, String> map;

	public SerializableMap(Map<String, String> map) {
		this.map = new HashMap<String, String>(map);
	}

	public Map<String, String> getMap() {
		// Returns the held map itself, so changes made through it change this object.
		return map;
	}
}
