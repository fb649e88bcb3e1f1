/*
 * Builds broadcast Intents for Event actions and posts them through AlarmManager, so every
 * sendMessage overload, delayed or not, ends in sendMessage(Intent, long). A message travels as a
 * string extra under MESSAGE or as the extras of a given Bundle.
 */
package com.peldatia.android.screenshot.event;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Random;

/**
 * 이벤트를 발생시킨다.
 */
public class EventInvoker {

	public static final String MESSAGE = "com.peldatia.android.screenshot.event.message";
	Context mContext;

	public EventInvoker(Context context) {
		mContext = context;
	}

	public boolean sendMessage(Event event) {
		return sendMessage(makeIntent(event, ""), 0L);
	}

	public boolean sendMessage(Event event, Bundle bundle) {
		return sendMessage(makeIntent(event, bundle), 0L);
	}

	public boolean sendMessage(Event event, long delay) {
		return sendMessage(makeIntent(event, ""), delay);
	}

	public boolean sendMessage(Event event, String message) {
		return sendMessage(makeIntent(event, message), 0L);
	}

	// 알람을 통해 지연 시간 후 브로드캐스트를 발송한다.
	public boolean sendMessage(Intent intent, long latency) {
		// Latency is milliseconds added to wall-clock time, e.g. 3000 fires about three seconds
		// after the call, and RTC alarms do not wake a sleeping device. A random request code
		// keeps successive broadcasts with the same action from resolving to one shared
		// PendingIntent. Returns true even when no AlarmManager is available.
		Random random = new Random();
		int requestCode = random.nextInt();
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, requestCode, intent, 0);
		AlarmManager alarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		if (alarm != null) {
			alarm.set(AlarmManager.RTC, System.currentTimeMillis() + latency, pendingIntent);
		}
		return true;
	}

	private Intent makeIntent(Event event, String message) {
		Intent intent = new Intent(event.getAction());
		if (!TextUtils.isEmpty(message)) {
			intent.putExtra(MESSAGE, message);
		}
		return intent;
	}

	private Intent makeIntent(Event event, Bundle bundle) {
		Intent intent = new Intent(event.getAction());
		if(bundle != null) {
			intent.putExtras(bundle);
		}
		return intent;
	}
}
