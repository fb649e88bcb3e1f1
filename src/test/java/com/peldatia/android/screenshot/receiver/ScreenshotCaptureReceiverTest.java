/*
 * Checks when ScreenshotCaptureReceiver opens ManageActivity. A fresh screenshot in the capture
 * folder, scanned or announced by a scan broadcast, opens it with fromReceiver set. A file outside
 * the folder, one modified over a minute ago, one taken while CropActivity is on top, or one taken
 * with the service off opens nothing. It also checks that ManageActivity's grid button goes back
 * to MainActivity and finishes.
 */
package com.peldatia.android.screenshot.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.peldatia.android.screenshot.AppTestBase;
import com.peldatia.android.screenshot.R;
import com.peldatia.android.screenshot.base.ScreenshotInfo;
import com.peldatia.android.screenshot.ui.activity.MainActivity;
import com.peldatia.android.screenshot.ui.activity.ManageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

public class ScreenshotCaptureReceiverTest extends AppTestBase {

	/**
	 * Each test stores the mounted capture folder's path and name in ScreenshotInfo before any
	 * file is made.
	 */
	@Before
	public void captureFolderKnown() {
		captureFolder.mkdirs();
		ScreenshotInfo.setScreenCaptureFolder(captureFolder.getAbsolutePath());
		ScreenshotInfo.setScreenCaptureFolderName(captureFolder.getName());
	}

	@Test
	public void newScreenshotOpensManageActivityWhoseGridButtonGoesToMain() throws Exception {
		// screenshot writes the PNG with age 0 and scans it, so the receiver is reached through
		// the media scan.
		screenshot("Screenshot_new.png", RED, 0);

		Intent opened = nextStarted();
		assertEquals(ManageActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getBooleanExtra("fromReceiver", false));

		ManageActivity manage = Robolectric.buildActivity(ManageActivity.class, opened).setup().get();
		idle();
		View gridButton = manage.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_btn_layout);
		assertEquals(View.VISIBLE, gridButton.getVisibility());
		gridButton.performClick();

		Intent main = shadowOf(manage).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// CLEAR_TOP together with SINGLE_TOP brings back an existing MainActivity instead of
		// stacking a new one on top.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, main.getFlags());
		assertTrue(manage.isFinishing());
	}

	@Test
	public void scanBroadcastOpensManageActivity() throws Exception {
		// unscannedPng skips the media scan, so the explicit broadcast is the receiver's only
		// notice of the file.
		File shot = unscannedPng(new File(captureFolder, "Screenshot_broadcast.png"));

		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(shot)).setClass(app, ScreenshotCaptureReceiver.class));

		Intent opened = nextStarted();
		assertEquals(ManageActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getBooleanExtra("fromReceiver", false));
	}

	@Test
	public void nothingOpensOutsideFolderForOldFilesUnderCropOrWithServiceOff() throws Exception {
		File elsewhere = unscannedPng(new File(Environment.getExternalStorageDirectory(), "Download/shot.png"));
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(elsewhere)).setClass(app, ScreenshotCaptureReceiver.class));
		assertNull("outside the capture folder", nextStarted());

		// Modified 120 seconds ago, twice the one-minute age named in the assertion message.
		screenshot("Screenshot_old.png", RED, 120);
		assertNull("older than a minute", nextStarted());

		ActivityManager.RunningTaskInfo cropOnTop = new ActivityManager.RunningTaskInfo();
		// The running task reports the app's CropActivity on top; the task list is emptied
		// afterwards so the cases below are not held back by it.
		cropOnTop.topActivity = new ComponentName(app, app.getPackageName() + ".ui.activity.CropActivity");
		ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(activityManager).setTasks(Collections.singletonList(cropOnTop));
		screenshot("Screenshot_crop.png", RED, 2);
		assertNull("CropActivity on top", nextStarted());
		shadowOf(activityManager).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());

		ScreenshotInfo.setServiceEnabled(false);
		screenshot("Screenshot_off.png", RED, 1);
		assertNull("service off", nextStarted());

		ScreenshotInfo.setServiceEnabled(true);
		screenshot("Screenshot_on.png", RED, 0);
		// A fresh file with the service back on must open ManageActivity, so each earlier null
		// comes from its own condition rather than from a receiver that stopped reacting.
		assertEquals(ManageActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/**
	 * Runs the looper so the broadcast is handled, then takes the next activity started from the
	 * application, or null when none was.
	 */
	private Intent nextStarted() {
		idle();
		return shadowOf(app).getNextStartedActivity();
	}

	private static File unscannedPng(File file) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
