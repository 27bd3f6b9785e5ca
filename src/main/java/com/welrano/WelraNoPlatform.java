/*
 * Holds one process-wide Context: init must run before getInstance, which returns null until then,
 * and a later init replaces the stored instance.
 */
package com.welrano;

import android.content.Context;

import com.welrano.utils.PTNotProguard;

public class WelraNoPlatform implements PTNotProguard{
	private static WelraNoPlatform instance;
	private Context context;
	public static void init(Context context) {
		instance = new WelraNoPlatform(context);
	}
	
	private WelraNoPlatform(Context context) {
		this.context = context;
	}
	
	public static WelraNoPlatform getInstance() {
		return instance;
	}
	
	public Context getContext() {
		return context;
	}
}
