/*
 * Renders a two-button home-screen widget: one button opens the capture list in MainActivity, and
 * the other toggles the screenshot service and shows its state. onUpdate builds a fresh layout for
 * every id it receives and attaches both PendingIntents from WidgetHelper. updateAppWidgets starts
 * that path by broadcasting ACTION_APPWIDGET_UPDATE with the ids of every placed widget of this
 * provider.
 */
package com.peldatia.android.screenshot.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.peldatia.android.screenshot.R;
import com.peldatia.android.screenshot.base.RequestCode;
import com.peldatia.android.screenshot.base.ScreenshotInfo;
import com.peldatia.android.screenshot.log.FlurryEvent;
import com.peldatia.android.screenshot.util.logger.LogTag;
import com.peldatia.android.screenshot.util.logger.NLog;

public class QuickLaunch2X1Widget extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		NLog.debug(LogTag.TEST, "widget update!");
		final int N = appWidgetIds.length;

		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			PendingIntent captureIntentLoc = WidgetHelper.getCaptureListIntent(context, RequestCode.RQ_EXECUTE_CAPTURE_LIST, FlurryEvent.WID_2X1_LAUNCH.getEventId());
			// Both intents are rebuilt for each widget id, but with the same request code and
			// intent and with FLAG_UPDATE_CURRENT they resolve to one shared PendingIntent whose
			// extras are overwritten, so every 2x1 instance fires the same intent.
			PendingIntent onOffIntentLoc = WidgetHelper.getOnOffIntent(context, RequestCode.RQ_ON_OFF_SERVICE, FlurryEvent.WID_2X1_SERVICE_SWITCH.getEventId());
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.quick_launch_2x1_widget);
			views.setOnClickPendingIntent(R.id.widget_quick_capture_list, captureIntentLoc);
			views.setOnClickPendingIntent(R.id.widget_quick_on_off, onOffIntentLoc);
			views.setImageViewResource(R.id.widget_quick_on_off, getServiceImage());
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}

	private int getServiceImage() {
		// Uses the 2x1 drawable pair, and the service flag is sampled at update time, so the image
		// changes only when updateAppWidgets or the system triggers onUpdate.
		return ScreenshotInfo.isServiceEnabled() ? R.drawable.widget_btn_on2 : R.drawable.widget_btn_off2;
	}
	
	public static void updateAppWidgets(Context context) {
		AppWidgetManager awm = AppWidgetManager.getInstance(context);
		Intent intent = new Intent(context, QuickLaunch2X1Widget.class);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		
		int[] appWidgetIds = awm.getAppWidgetIds(new ComponentName(context, QuickLaunch2X1Widget.class));
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
		context.sendBroadcast(intent);
	}
}
