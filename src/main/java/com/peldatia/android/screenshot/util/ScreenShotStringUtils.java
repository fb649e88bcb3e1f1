package com.peldatia.android.screenshot.util;

public class ScreenShotStringUtils {

	/**
	 * Null and "" are empty; a blank string is not.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Drops every \r and \n. A null string gives null.
	 */
	public static String removeLineFeed(String str) {
		if (str == null) {
			return null;
		}
		return str.replace("\r", "").replace("\n", "");
	}
}
