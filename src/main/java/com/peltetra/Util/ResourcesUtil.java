/*
 * Looks up resource IDs by name in the calling app's own package, with one method per resource
 * type, each a single Resources.getIdentifier call.
 */
package com.peltetra.Util;

import android.content.Context;

/**
 * 获取资源ID
 */
public class ResourcesUtil {

	/**
	 * getIdentifier returns 0 when no resource of that name and type exists, so a caller must
	 * check for 0 before using the result.
	 */
	public static int getAnimId(Context context, String animName) {
		return context.getResources().getIdentifier(animName, "anim", context.getPackageName());
	}

	public static int getDimenId(Context context, String dimenName) {
		return context.getResources().getIdentifier(dimenName, "dimen", context.getPackageName());
	}

	public static int getDrawableId(Context context, String drawableName) {
		return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
	}

	/**
	 * Resolves view IDs, the "id" type, as used with findViewById.
	 */
	public static int getId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	public static int getLayoutId(Context context, String layoutName) {
		return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
	}

	public static int getStringId(Context context, String stringName) {
		return context.getResources().getIdentifier(stringName, "string", context.getPackageName());
	}

	public static int getStyleId(Context context, String styleName) {
		return context.getResources().getIdentifier(styleName, "style", context.getPackageName());
	}

}
