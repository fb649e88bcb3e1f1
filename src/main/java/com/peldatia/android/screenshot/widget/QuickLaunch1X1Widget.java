/*
 * Renders a one-button home-screen widget that toggles the screenshot service and shows whether it
 * is on or off. Either the framework or updateAppWidgets, through an explicit update broadcast,
 * calls onUpdate with the widget ids. Each id gets a fresh layout whose button fires the tiny
 * on/off broadcast and whose image comes from getServiceImage.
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

public class QuickLaunch1X1Widget extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		NLog.debug(LogTag.TEST, "widget update!");
		final int N = appWidgetIds.length;

		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			// Request code RQ_ON_OFF_SERVICE is also used by the 2x1 switch. The two stay separate
			// PendingIntents only while their actions differ.
			PendingIntent onOffIntentLoc = WidgetHelper.getOnOffIntentTiny(context, RequestCode.RQ_ON_OFF_SERVICE, FlurryEvent.WID_1X1_SERVICE_SWITCH.getEventId());
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.quick_launch_1x1_widget);
			views.setOnClickPendingIntent(R.id.widget_service_on_off, onOffIntentLoc);
			// The service state is read only here, so after the service is switched the icon stays
			// stale until an update broadcast rebuilds the views.
			views.setImageViewResource(R.id.widget_service_on_off, getServiceImage());
			// Each call replaces the widget's whole view set, which is why the click intent is
			// reattached every time.
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}

	private int getServiceImage() {
		return ScreenshotInfo.isServiceEnabled() ? R.drawable.widget_btn_on : R.drawable.widget_btn_off;
	}
	
	public static void updateAppWidgets(Context context) {
		AppWidgetManager awm = AppWidgetManager.getInstance(context);
		Intent intent = new Intent(context, QuickLaunch1X1Widget.class);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		
		// When no 1x1 widget is placed this array is empty, and AppWidgetProvider then skips
		// onUpdate.
		int[] appWidgetIds = awm.getAppWidgetIds(new ComponentName(context, QuickLaunch1X1Widget.class));
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
		context.sendBroadcast(intent);
	}
}
