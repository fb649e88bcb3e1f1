package com.peldatia.android.screenshot;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.peldatia.android.screenshot.receiver.ScreenshotCaptureReceiver;

/**
 * Keeps the screenshot watch going while no screen of the app is open. MainActivity starts it.
 */
public class ScreenshotService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Does nothing when the application has already registered the observer.
		ScreenshotCaptureReceiver.registerContentObserver(getApplicationContext());
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
