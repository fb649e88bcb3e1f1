package com.peldatia.android.screenshot.event;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.peldatia.android.screenshot.ScreenshotApplication;

/**
 * 액티비티에서 발생하는 브로드캐스트 이벤트를 처리한다.
 */
public class ActivityEventReceiver extends EventReceiver {

	/**
	 * Casts the context's application context to ScreenshotApplication, so this receiver must be
	 * registered within this app.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		((ScreenshotApplication) context.getApplicationContext()).onReceive(context, intent);
	}

	@Override
	public void registerReceiver(Context context) {
		IntentFilter filter = new IntentFilter();
		// Intents with no category, like those from EventInvoker, still match this filter.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addAction(Event.SERVICE_ON_OFF.getAction());
		filter.addAction(Event.SERVICE_ON_OFF_TINY.getAction());
		context.registerReceiver(this, filter);
	}

	@Override
	public void unregisterReceiver(Context context) {
		context.unregisterReceiver(this);
	}
}
