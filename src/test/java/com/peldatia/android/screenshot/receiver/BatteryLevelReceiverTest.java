/*
 * Checks that BatteryLevelReceiver's static isOkay flag follows the battery low and okay
 * broadcasts, each handled once the main looper has been run.
 */
package com.peldatia.android.screenshot.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.peldatia.android.screenshot.AppTestBase;

import org.junit.Test;

public class BatteryLevelReceiverTest extends AppTestBase {

	@Test
	public void followsBatteryLowAndOkay() {
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
		idle();
		assertFalse(BatteryLevelReceiver.isOkay());

		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_OKAY));
		idle();
		assertTrue(BatteryLevelReceiver.isOkay());
	}
}
