package com.peldatia.android.screenshot.util.date;

import java.util.Calendar;

/**
 * A point in time, taken when it is created.
 */
public class Datetime {
	private final Calendar calendar = Calendar.getInstance();

	/**
	 * Now; with ignoreMilliSecond the milliseconds are dropped (see
	 * ScreenshotConstants.IGNORE_MILLI_SECOND).
	 */
	public Datetime(boolean ignoreMilliSecond) {
		if (ignoreMilliSecond) {
			calendar.set(Calendar.MILLISECOND, 0);
		}
	}

	/**
	 * Now, to the millisecond.
	 */
	public static Datetime getToday() {
		return new Datetime(false);
	}

	public long getTimeInMillis() {
		return calendar.getTimeInMillis();
	}

	/**
	 * Formats through the per-thread formatter, e.g. "yyyyMMddHHmmssSSS".
	 */
	public String toString(String pattern) {
		return ThreadLocalSimpleDateFormat.getFormatter(pattern).format(calendar.getTime());
	}
}
