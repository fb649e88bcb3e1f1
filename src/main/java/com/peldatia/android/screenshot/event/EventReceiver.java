package com.peldatia.android.screenshot.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base for the app's broadcast receivers. onReceive does nothing by default, each subclass
 * supplies its own IntentFilter in registerReceiver, and unregisterReceiver removes this instance.
 */
public abstract class EventReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// do nothing but override.
	}

	public abstract void registerReceiver(Context context);

	public void unregisterReceiver(Context context) {
		context.unregisterReceiver(this);
	}
}
