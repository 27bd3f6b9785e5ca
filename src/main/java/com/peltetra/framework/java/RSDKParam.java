package com.peltetra.framework.java;

/**
 * The one argument of a plugin function called by name: a String or an int.
 */
public class RSDKParam {
	final Class<?> mType;
	final Object mValue;

	public RSDKParam(String value) {
		mType = String.class;
		mValue = value;
	}

	public RSDKParam(int value) {
		// mType is the primitive int.class, while mValue holds the boxed Integer.
		mType = int.class;
		mValue = value;
	}
}
