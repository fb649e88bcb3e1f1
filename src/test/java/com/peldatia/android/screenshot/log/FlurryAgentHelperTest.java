/*
 * Checks that only the REAL phase passes calls to FlurryAgent. Starting MainActivity logs the run
 * count event and a page view under the FlurryAgent tag. In DEV with debug logging, an event goes
 * only to the app's own debug tag.
 */
package com.peldatia.android.screenshot.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peldatia.android.screenshot.AppTestBase;
import com.peldatia.android.screenshot.base.ServiceType;
import com.peldatia.android.screenshot.ui.activity.MainActivity;
import com.peldatia.android.screenshot.util.logger.NLog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class FlurryAgentHelperTest extends AppTestBase {

	@After
	public void backToRealPhase() {
		// Service type and log level are static and outlive the test, so they are put back to REAL
		// and NONE for the tests that follow.
		ServiceType.setServiceType(ServiceType.REAL);
		NLog.setLevel(NLog.NONE);
	}

	@Test
	public void onlyRealPhaseReachesFlurryAgent() {
		Robolectric.buildActivity(MainActivity.class).setup();
		List<String> calls = messages("FlurryAgent");
		assertTrue(calls.toString(), calls.contains("logEvent exe.cnt"));
		assertTrue(calls.toString(), calls.contains("onPageView"));

		ServiceType.setServiceType(ServiceType.DEV);
		NLog.setLevel(NLog.DEBUG);
		FlurryAgentHelper.logEvent(FlurryEvent.IMG_SHARE);

		assertFalse(messages("FlurryAgent").contains("logEvent img.share"));
		assertTrue(messages("SHERBET_FLURRY").contains("Flurry Event: img.share"));
	}

	/**
	 * Collects the message text of every ShadowLog entry under the tag, in the order logged.
	 */
	private static List<String> messages(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}
}
