/*
 * Tests the crop flow end to end under Robolectric. A red screenshot is opened in the manage
 * screen's detail view, and its crop button sends a crop intent for a result. The test then plays
 * the crop tool: it writes a blue JPEG to the requested output file and returns RESULT_OK. The
 * manage screen answers by starting CropActivity with that file's path, and the remaining tests
 * press its save, set-as, share and close controls. The fields carry state from one helper to the
 * next, so clickCrop must run before cropTool.
 */
package com.peldatia.android.screenshot.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.peldatia.android.screenshot.AppTestBase;
import com.peldatia.android.screenshot.R;
import com.peldatia.android.screenshot.ui.bean.CaptureImage;
import com.peldatia.android.screenshot.util.image.ImageUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

public class CropActivityTest extends AppTestBase {
	/**
	 * Set by clickCrop and read by cropTool and the tests: the screenshot on show, the detail
	 * screen that sent the crop request, and the request itself.
	 */
	private File shown;
	private ManageActivity manage;
	private ShadowActivity.IntentForResult request;

	private void clickCrop() throws Exception {
		shown = screenshot("red.png", RED, 10);
		manage = ManageActivityTest.openDetail(0);
		button(manage, R.string.btn_crop).performClick();
		request = shadowOf(manage).getNextStartedActivityForResult();
		// Emptying the started-activity queue means the next getNextStartedActivity on manage
		// returns only what the crop result triggers (the CropActivity intent), or null when
		// nothing is started.
		shadowOf(manage).clearNextStartedActivities();
	}

	/** The crop tool's part: writes the cropped image to EXTRA_OUTPUT and returns RESULT_OK. */
	private File cropTool() throws Exception {
		// The path comes from the request's EXTRA_OUTPUT file Uri, so the crop lands exactly where
		// the manage screen will look for it.
		File output = new File(((Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Bitmap cropped = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(BLUE);
		try (FileOutputStream out = new FileOutputStream(output)) {
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result is delivered only after the stream is closed, so the manage screen finds a
		// complete JPEG when it reacts to RESULT_OK.
		shadowOf(manage).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
		return output;
	}

	private CropActivity openCropResult() throws Exception {
		clickCrop();
		cropTool();
		// Builds CropActivity from the intent the manage screen started after the result, which
		// carries the temp file path.
		return Robolectric.buildActivity(CropActivity.class, shadowOf(manage).getNextStartedActivity()).setup().get();
	}

	private static String tempPath(CropActivity crop) {
		// The imagePath extra names the temp crop file; later tests compare saved, shared and
		// deleted files against it.
		return crop.getIntent().getStringExtra("imagePath");
	}

	@Test
	public void cropButtonRunsCropToolThenShowsTheCrop() throws Exception {
		clickCrop();

		assertEquals("com.android.camera.action.CROP", request.intent.getAction());
		assertEquals(201, request.requestCode);
		assertEquals(Uri.fromFile(shown), request.intent.getData());
		Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("file", output.getScheme());
		// The file name must be temp_, then 17 digits (the length of a yyyyMMddHHmmssSSS stamp),
		// then .jpg; the name doubles as the failure message.
		assertTrue(output.getLastPathSegment(), output.getLastPathSegment().matches("temp_\\d{17}\\.jpg"));

		File cropped = cropTool();
		Intent started = shadowOf(manage).getNextStartedActivity();
		assertEquals(CropActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(cropped.getPath(), started.getStringExtra("imagePath"));

		CropActivity crop = Robolectric.buildActivity(CropActivity.class, started).setup().get();
		Bitmap view = ((BitmapDrawable) ((ImageView) crop.findViewById(R.id.crop_image_view)).getDrawable()).getBitmap();
		// Comparing only the centre pixel keeps the check independent of the dimensions of the
		// bitmap the view holds.
		assertEquals(centerPixel(cropped.getPath()), view.getPixel(view.getWidth() / 2, view.getHeight() / 2));
	}

	@Test
	public void cancelledCropStartsNothing() throws Exception {
		clickCrop();

		// A cancelled result carries no data Intent, so null is passed.
		shadowOf(manage).receiveResult(request.intent, Activity.RESULT_CANCELED, null);

		assertNull(shadowOf(manage).getNextStartedActivity());
	}

	@Test
	public void saveCopiesCropIntoScreenshotsScansItAndToasts() throws Exception {
		CropActivity crop = openCropResult();

		button(crop, R.string.btn_save).performClick();

		String success = crop.getString(R.string.success_save_image);
		assertTrue(await(() -> success.equals(ShadowToast.getTextOfLatestToast())));
		File saved = null;
		for (CaptureImage image : ImageUtil.getCaptureImageList(app.getContentResolver())) {
			// Only a crop_<17 digits>.jpg name counts, since red.png is in the same list; if
			// several match, the last one wins.
			if (new File(image.getImagePath()).getName().matches("crop_\\d{17}\\.jpg")) {
				saved = new File(image.getImagePath());
			}
		}
		assertTrue("crop among the screenshots", saved != null && hasMediaRow(saved));
		assertEquals(captureFolder, saved.getParentFile());
		// The saved copy must match the temp file byte for byte, which rules out a re-encoded
		// image.
		assertArrayEquals(Files.readAllBytes(new File(tempPath(crop)).toPath()), Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void setAsAttachesTheCrop() throws Exception {
		CropActivity crop = openCropResult();

		button(crop, R.string.btn_set_as).performClick();

		Intent started = shadowOf(crop).getNextStartedActivity();
		assertEquals(Intent.ACTION_ATTACH_DATA, started.getAction());
		assertEquals(Uri.fromFile(new File(tempPath(crop))), started.getData());
		assertEquals("image/*", started.getType());
	}

	@Test
	public void shareSendsTheCropInChooser() throws Exception {
		CropActivity crop = openCropResult();

		button(crop, R.string.btn_share).performClick();

		Intent chooser = shadowOf(crop).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(new File(tempPath(crop))), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void closingDeletesTheTempFile() throws Exception {
		CropActivity crop = openCropResult();
		File temp = new File(tempPath(crop));
		assertTrue(temp.exists());

		// Closing goes through the button in the action bar's custom view, not the back key.
		crop.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_btn_layout).performClick();

		assertTrue(crop.isFinishing());
		// The temp file that existed just before must be gone once the screen closes.
		assertFalse(temp.exists());
	}
}
