package com.peldatia.android.screenshot.util;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class CommonUtil {

	/**
	 * A null stream is ignored, and a failure to close is swallowed.
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * A null list counts as empty.
	 */
	public static boolean isEmptyList(List<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isNotEmptyList(List<?> list) {
		return !isEmptyList(list);
	}

	/**
	 * A null map counts as empty.
	 */
	public static boolean isNotEmptyMap(Map<?, ?> map) {
		return map != null && !map.isEmpty();
	}
}
