/*
 * Opens the settings screen from the intent that WidgetHelper builds for a widget, then drives its
 * preference list by row position. Row 0 toggles the capture service and retitles itself, and row
 * 1 opens MainActivity. tapRow clicks a row as a ListView would and runs idle before returning.
 */
package com.peldatia.android.screenshot.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;
import android.widget.ListView;
import android.widget.TextView;

import com.peldatia.android.screenshot.AppTestBase;
import com.peldatia.android.screenshot.R;
import com.peldatia.android.screenshot.base.ScreenshotInfo;
import com.peldatia.android.screenshot.widget.WidgetHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingActivityTest extends AppTestBase {
	private SettingActivity settings;
	private ListView list;

	@Before
	public void openFromWidgetHelperIntent() {
		// getMainIntent gives a PendingIntent; its shadow hands back the wrapped Intent, so the
		// activity starts as it would from the widget.
		Intent intent = shadowOf(WidgetHelper.getMainIntent(app, 101, "wid.launch")).getSavedIntent();
		settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
		idle();
		// The preference fragment sits at android.R.id.content and its rows are in the ListView
		// with id android.R.id.list.
		list = (ListView) settings.getFragmentManager().findFragmentById(android.R.id.content).getView()
				.findViewById(android.R.id.list);
	}

	@Test
	public void switchAppFlipsServiceAndRelabels() {
		Preference switchApp = tapRow(0);
		// The service is on at first, so one tap turns it off and the title then offers to switch
		// it on.
		assertFalse(ScreenshotInfo.isServiceEnabled());
		assertEquals(app.getString(R.string.switch_on_app), switchApp.getTitle());

		tapRow(0);
		assertTrue(ScreenshotInfo.isServiceEnabled());
		assertEquals(app.getString(R.string.switch_off_app), switchApp.getTitle());
	}

	@Test
	public void launchCaptureListOpensMainActivity() {
		tapRow(1);
		Intent started = shadowOf(settings).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void footerShowsVersion() {
		TextView version = (TextView) settings.findViewById(R.id.setting_footer_sherbet_version);
		assertEquals("Version 1.0", version.getText().toString());
	}

	private Preference tapRow(int position) {
		Preference preference = (Preference) list.getItemAtPosition(position);
		// performItemClick needs a row view, so one is made fresh from the adapter.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		idle();
		return preference;
	}
}
