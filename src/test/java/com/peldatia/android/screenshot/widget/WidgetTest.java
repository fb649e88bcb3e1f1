/*
 * Places both home-screen widgets through Robolectric's widget manager, taps views in their
 * layouts, and checks the service state and the drawables set on them. First, each
 * AppWidgetProvider receiver is re-registered with an empty filter, so a broadcast reaches it only
 * when the broadcast names it, as on a device. tap clicks a view in a widget's layout and runs
 * idle. image reads back which drawable resource an ImageView was given.
 */
package com.peldatia.android.screenshot.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.peldatia.android.screenshot.AppTestBase;
import com.peldatia.android.screenshot.R;
import com.peldatia.android.screenshot.base.ScreenshotInfo;
import com.peldatia.android.screenshot.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

public class WidgetTest extends AppTestBase {
	private ShadowAppWidgetManager widgets;
	private int tiny;
	private int quick;

	@Before
	public void placeBothWidgets() {
		providersTakeOnlyBroadcastsNamingThem();
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		tiny = widgets.createWidget(QuickLaunch1X1Widget.class, R.layout.quick_launch_1x1_widget);
		// createWidget returns the new widget's id and inflates the given layout for it.
		quick = widgets.createWidget(QuickLaunch2X1Widget.class, R.layout.quick_launch_2x1_widget);
	}

	@Test
	public void tinyWidgetTapTurnsServiceOffAndShowsOff() {
		// The service is on at first, so the 1x1 widget shows the on drawable.
		assertEquals(R.drawable.widget_btn_on, image(tiny, R.id.widget_service_on_off));

		tap(tiny, R.id.widget_service_on_off);

		assertFalse(ScreenshotInfo.isServiceEnabled());
		assertEquals(R.drawable.widget_btn_off, image(tiny, R.id.widget_service_on_off));
	}

	@Test
	public void quickWidgetOpensListAndItsToggleRefreshesBothWidgets() {
		tap(quick, R.id.widget_quick_capture_list);
		Intent list = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), list.getComponent().getClassName());
		// The list is opened with the fromWidget extra set to true.
		assertTrue(list.getBooleanExtra("fromWidget", false));

		tap(quick, R.id.widget_quick_on_off);

		assertFalse(ScreenshotInfo.isServiceEnabled());
		assertEquals(R.drawable.widget_btn_off2, image(quick, R.id.widget_quick_on_off));
		// A toggle in the 2x1 widget must also redraw the 1x1 widget's icon.
		assertEquals(R.drawable.widget_btn_off, image(tiny, R.id.widget_service_on_off));
	}

	/**
	 * Robolectric also hands an explicit broadcast to every receiver whose filter takes its action;
	 * a phone hands it to the named component only.
	 */
	private void providersTakeOnlyBroadcastsNamingThem() {
		List<BroadcastReceiver> providers = new ArrayList<>();
		for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
			if (registered.broadcastReceiver instanceof AppWidgetProvider) {
				providers.add(registered.broadcastReceiver);
			}
		}
		// Receivers are gathered first and re-registered in a second loop, so the registered list
		// is not changed while it is being walked.
		for (BroadcastReceiver provider : providers) {
			app.unregisterReceiver(provider);
			// An empty filter matches no action, so only an intent naming this component reaches
			// it.
			app.registerReceiver(provider, new IntentFilter());
		}
	}

	private void tap(int widgetId, int viewId) {
		widgets.getViewFor(widgetId).findViewById(viewId).performClick();
		idle();
	}

	private int image(int widgetId, int viewId) {
		View view = widgets.getViewFor(widgetId).findViewById(viewId);
		// The shadow records the resource id the drawable was loaded from, which the tests compare
		// against R.drawable ids.
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}
}
