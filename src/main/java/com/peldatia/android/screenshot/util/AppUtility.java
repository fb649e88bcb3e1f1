/*
 * Reports whether the device runs an Android release older than Froyo.
 */
package com.peldatia.android.screenshot.util;

import android.os.Build;

public class AppUtility {

	/**
	 * True below API 8 (Froyo).
	 */
	public static boolean isUnderFroyo() {
		// SDK_INT is the running device's API level, not the build target.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO;
	}
}
