/*
 * Checks that CheckNew sends the image resource id for new while the catalog version has not yet
 * been shown by CatalogActivity, and the nothing-new value after the list has loaded. It also
 * checks that it sends nothing-new once the server is stopped and the app_catalog preferences hold
 * a different catalog_version.
 */
package com.peldatia.android.appcataloglibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;

import com.peldatia.android.appcataloglibrary.CatalogActivity;
import com.peldatia.android.appcataloglibrary.R;
import com.peldatia.android.screenshot.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class CheckNewTest extends AppTestBase {
	private static final int NOTHING_NEW = -193212;

	@Test
	public void newOnlyUntilCatalogScreenShowedThatVersion() throws Exception {
		startCatalogServer();
		assertEquals(CheckNew.imageResIdNew, checkNew());

		CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class).setup().get();
		ListView list = (ListView) catalog.findViewById(R.id.list_view);
		assertTrue(await(() -> list.getAdapter() != null));
		// Only the load of the list in CatalogActivity lies between the two checks, so that load
		// is what turns the answer to nothing new.
		assertEquals(NOTHING_NEW, checkNew());

		catalogServer.stop(0);
		catalogServer = null;
		app.getSharedPreferences("app_catalog", 0).edit().putInt("catalog_version", 2).commit();
		assertEquals("server down", NOTHING_NEW, checkNew());
	}

	/**
	 * Runs one check with a handler on the main looper and returns the what of the first message
	 * it receives; the test fails if no message arrives within await's wait.
	 */
	private int checkNew() {
		List<Integer> received = new ArrayList<>();
		CheckNew.update(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				received.add(msg.what);
			}
		}, app);
		assertTrue(await(() -> !received.isEmpty()));
		return received.get(0);
	}
}
