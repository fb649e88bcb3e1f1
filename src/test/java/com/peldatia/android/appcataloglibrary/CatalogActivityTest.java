/*
 * Checks the app catalog against the stub catalog served on a local port. The main screen's action
 * bar marks the catalog as new and opens CatalogActivity. The list shows each app with Run, Update
 * or Install, depending on what the shadow package manager holds. With no server started, the
 * activity shows its fail layout instead of the list.
 */
package com.peldatia.android.appcataloglibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.peldatia.android.screenshot.AppTestBase;
import com.peldatia.android.screenshot.base.ScreenshotInfo;
import com.peldatia.android.screenshot.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CatalogActivityTest extends AppTestBase {
	@Test
	public void mainCatalogButtonShowsNewMarkAndOpensCatalog() throws Exception {
		startCatalogServer();
		ScreenshotInfo.setShowTutorial();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		View actionBar = main.getSupportActionBar().getCustomView();

		// The new mark can only show once the catalog check has posted its result, so await keeps
		// running the main looper until the mark turns visible or the wait runs out.
		assertTrue(await(() -> actionBar.findViewById(com.peldatia.android.screenshot.R.id.catalog_new).getVisibility() == View.VISIBLE));

		actionBar.findViewById(com.peldatia.android.screenshot.R.id.app_catalog_btn).performClick();
		// The shadow only records the started intent, so getNextStartedActivity reads the target
		// class without CatalogActivity being launched.
		assertEquals(CatalogActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void listsCatalogWithRunUpdateOrInstall() throws Exception {
		startCatalogServer();
		// Flashlight is installed at versionCode 5, and the expected rows give it Update, while
		// Quick Memo and Alarm Clock, not installed, expect Install.
		installPackage("com.peldatia.android.flashlight", 5);
		CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class).setup().get();
		ListView list = (ListView) catalog.findViewById(R.id.list_view);
		assertTrue(await(() -> list.getAdapter() != null));

		// Rows are listed in the order the adapter gives them; the second column is the text of
		// the row's action button.
		String[][] expected = {
				{"Screenshot", "Run"}, {"Quick Memo", "Install"}, {"Flashlight", "Update"}, {"Alarm Clock", "Install"}};
		assertEquals(expected.length, list.getAdapter().getCount());
		for (int i = 0; i < expected.length; i++) {
			// A null convertView makes the adapter build a fresh row each time, so each check
			// reads its own view.
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.item_text_title)).getText().toString());
			assertEquals(expected[i][1], ((Button) row.findViewById(R.id.item_btn_func)).getText().toString());
		}

		// Row 1 is Quick Memo, which expects Install, so its button must start a market details
		// view for its package.
		list.getAdapter().getView(1, null, list).findViewById(R.id.item_btn_func).performClick();
		Intent market = shadowOf(catalog).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.peldatia.android.memo", market.getDataString());
	}

	@Test
	public void serverDownShowsFailLayout() {
		// No catalog server is started in this test, so the catalog request cannot succeed and the
		// activity must fall back to its fail layout.
		CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class).setup().get();
		View fail = catalog.findViewById(R.id.layout_fail);

		assertTrue(await(() -> fail.getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, catalog.findViewById(R.id.list_view).getVisibility());
	}

	private void installPackage(String packageName, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
	}
}
