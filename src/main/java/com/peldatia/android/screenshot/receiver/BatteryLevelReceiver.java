/*
 * Tracks whether the battery is low in one static flag that low and okay battery broadcasts switch
 * and that any caller can read through isOkay.
 */
package com.peldatia.android.screenshot.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peldatia.android.screenshot.util.logger.LogTag;
import com.peldatia.android.screenshot.util.logger.NLog;

public class BatteryLevelReceiver extends BroadcastReceiver {
	/**
	 * Starts true, so isOkay reports okay until a low-battery broadcast arrives; being static, it
	 * is shared by every receiver instance.
	 */
	static private boolean bOkay = true;

	static public boolean isOkay() {
		return bOkay;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(NLog.isDebug()) NLog.debug(LogTag.SERVICE, "BatteryLevelReceiver receive action: " + action);

		// Any other action leaves the flag as it was.
		if (action.equals(Intent.ACTION_BATTERY_LOW)) {
			bOkay = false;
		} else if (action.equals(Intent.ACTION_BATTERY_OKAY)) {
			bOkay = true;
		}
	}

}
