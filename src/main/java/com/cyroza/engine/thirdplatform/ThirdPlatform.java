/*
 * Describes a third-party platform by its name, icon resource, parameters looked up by key, and
 * whether it supports Google.
 */
package com.cyroza.engine.thirdplatform;

import com.welrano.utils.PTNotProguard;

public interface ThirdPlatform extends PTNotProguard{

	public String getParam(final String key);
	public String getName();
	public int getIconResource();
	
	public boolean isSupportGoogle();
}
