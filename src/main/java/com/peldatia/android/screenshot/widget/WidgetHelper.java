/*
 * Builds the PendingIntents that the widgets attach to their buttons, and refreshes both widget
 * types at once. The activity intents carry the analytics event name in EXTRA_FLURRY_EVENT. The
 * on/off intents are implicit broadcasts whose action tells the two switch variants apart.
 */
package com.peldatia.android.screenshot.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.peldatia.android.screenshot.ScreenshotApplication;
import com.peldatia.android.screenshot.constant.ScreenshotConstants;
import com.peldatia.android.screenshot.event.Event;
import com.peldatia.android.screenshot.ui.activity.MainActivity;
import com.peldatia.android.screenshot.ui.activity.SettingActivity;

/**
 * 위젯 핼퍼 클레스
 * Widget의 값을 갱신하는 것
 */
public class WidgetHelper {
	
	public static void updateAllAppWidgets(Context context) {
		QuickLaunch2X1Widget.updateAppWidgets(context);
		QuickLaunch1X1Widget.updateAppWidgets(context);
	}
	
	public static PendingIntent getMainIntent(Context context, int requestCode, String flurryEvent) {
		Intent intent = new Intent(context, SettingActivity.class);
		// If the activity already sits in the task, everything above it is finished and the
		// existing instance gets the intent through onNewIntent instead of a new one being
		// created.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(ScreenshotConstants.EXTRA_FLURRY_EVENT, flurryEvent);
		// FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent but replaces its extras, so
		// the most recent flurryEvent for a given request code is the one that gets delivered.
		return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	public static PendingIntent getCaptureListIntent(Context context, int requestCode, String flurryEvent) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(ScreenshotConstants.EXTRA_FROM_WIDGET, true);
		intent.putExtra(ScreenshotConstants.EXTRA_FLURRY_EVENT, flurryEvent);
		return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	public static PendingIntent getOnOffIntent(Context context, int requestCode, String flurryEvent) {
		// No component is set, so any receiver registered for this action gets the broadcast.
		Intent intent = new Intent(Event.SERVICE_ON_OFF.getAction());
		intent.putExtra(ScreenshotConstants.EXTRA_FLURRY_EVENT, flurryEvent);
		return PendingIntent.getBroadcast(ScreenshotApplication.getContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	public static PendingIntent getOnOffIntentTiny(Context context, int requestCode, String flurryEvent) {
		Intent intent = new Intent(Event.SERVICE_ON_OFF_TINY.getAction());
		intent.putExtra(ScreenshotConstants.EXTRA_FLURRY_EVENT, flurryEvent);
		return PendingIntent.getBroadcast(ScreenshotApplication.getContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
