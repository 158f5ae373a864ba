/*
 * Finds resource IDs by name in the app's own package. Android's getIdentifier gives 0 when no
 * layout or id of that name exists.
 */
package com.landerix.realnamesdk.utils;

import android.content.Context;

public class RhelperUtil {

	public static int getLayoutResIDByName(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public static int getIdResIDByName(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
}
