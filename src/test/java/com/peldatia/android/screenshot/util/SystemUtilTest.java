/*
 * SystemUtil is built as an activity and callVibration is run once; the test passes if nothing
 * throws.
 */
package com.peldatia.android.screenshot.util;

import com.peldatia.android.screenshot.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SystemUtilTest extends AppTestBase {

	@Test
	public void vibrationPlaysWithoutThrowing() {
		Robolectric.buildActivity(SystemUtil.class).create().get().callVibration();
	}
}
