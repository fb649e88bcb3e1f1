/*
 * Tests the drawing screen reached from a red screenshot's detail view. openDraw starts
 * DrawActivity with that file's path, and stroke feeds a synthetic touch sequence across the
 * image. Pixels are then read either from the view's drawing cache or from the JPEG files the
 * screen writes into the capture folder. The palette, brush-size bar, clear-all, save and share
 * controls are all driven through their buttons. controller is kept so the share test can destroy
 * the activity, and shown so the first test can check which path was passed on.
 */
package com.peldatia.android.screenshot.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.peldatia.android.screenshot.AppTestBase;
import com.peldatia.android.screenshot.R;
import com.peldatia.android.screenshot.ui.custom.HorizontalListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class DrawActivityTest extends AppTestBase {
	/**
	 * Default stroke height; every pixel check reads x 45, which lies on the stroke's path from x
	 * 10 to x 80.
	 */
	private static final int STROKE_Y = 80;
	private File shown;
	private ActivityController<DrawActivity> controller;

	/** Opens the only screenshot, red, and presses the detail screen's draw button. */
	private DrawActivity openDraw() throws Exception {
		shown = screenshot("red.png", RED, 10);
		ManageActivity manage = ManageActivityTest.openDetail(0);
		button(manage, R.string.btn_draw).performClick();
		controller = Robolectric.buildActivity(DrawActivity.class, shadowOf(manage).getNextStartedActivity()).setup();
		// Idling lets work posted during setup finish before the first pixel is read.
		idle();
		return controller.get();
	}

	private static View image(DrawActivity draw) {
		return draw.findViewById(R.id.draw_image_view);
	}

	/** A finger drawn across the image at height y. */
	private static void stroke(DrawActivity draw, int y) {
		View view = image(draw);
		long t = SystemClock.uptimeMillis();
		// Down at x 10, moves to 45 and 80, then up at 80, all at the same y and 10 ms apart, so x
		// 45 sits inside the drawn line.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 45, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 80, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 80, y, 0));
	}

	private static HorizontalListView openPalette(DrawActivity draw) {
		button(draw, R.string.btn_palette).performClick();
		// Runs 100 ms of main-looper time so work posted by the palette button is done before the
		// list is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return (HorizontalListView) draw.findViewById(R.id.select_color_menu);
	}

	private static void pickColor(DrawActivity draw, int position) {
		// Position 0 is the eraser; colours start at position 1.
		ManageActivityTest.tapChild(openPalette(draw), position);
	}

	private static int pixelAt(DrawActivity draw, int y) {
		// Reads the rendered view rather than a file, so it shows strokes before any save.
		return image(draw).getDrawingCache().getPixel(45, y);
	}

	private File savedDrawing(List<String> before) {
		for (File file : captureFolder.listFiles()) {
			// Names present before the save are skipped, so a second save in the same test returns
			// its own new file.
			if (file.getName().matches("draw_\\d{17}\\.jpg") && !before.contains(file.getName())) {
				return file;
			}
		}
		throw new AssertionError("no new draw_<time>.jpg in " + Arrays.toString(captureFolder.list()));
	}

	private File save(DrawActivity draw) {
		List<String> before = Arrays.asList(captureFolder.list());
		// Clearing earlier toasts makes the await match this save's success message, not an older
		// one.
		ShadowToast.reset();
		button(draw, R.string.btn_save).performClick();
		String success = draw.getString(R.string.success_save_image);
		assertTrue(await(() -> success.equals(ShadowToast.getTextOfLatestToast())));
		File saved = savedDrawing(before);
		assertTrue(hasMediaRow(saved));
		return saved;
	}

	private static void assertNear(int expected, int actual) {
		String message = Integer.toHexString(expected) + " ~ " + Integer.toHexString(actual);
		// Each channel may differ by less than 24, because the saved files are JPEGs and lossy
		// compression shifts colours slightly.
		assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) < 24
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 24
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
	}

	private static int savedPixel(File file, int y) {
		return BitmapFactory.decodeFile(file.getPath()).getPixel(45, y);
	}

	@Test
	public void drawButtonOpensShownImageWithEraserThenColoursInPalette() throws Exception {
		DrawActivity draw = openDraw();

		assertEquals(shown.getPath(), draw.getIntent().getStringExtra("imagePathForDraw"));
		assertEquals(RED, pixelAt(draw, STROKE_Y));
		HorizontalListView palette = openPalette(draw);
		assertEquals(View.VISIBLE, palette.getVisibility());
		String[] colors = draw.getResources().getStringArray(R.array.draw_color_list);
		// One item more than the colour list, because adapter item 0 is the eraser.
		assertEquals(colors.length + 1, palette.getAdapter().getCount());
		assertEquals("eraser", palette.getAdapter().getItem(0));
		for (int i = 0; i < colors.length; i++) {
			assertEquals(colors[i], palette.getAdapter().getItem(i + 1));
		}
		// More than two children guarantees that the loop below checks at least two swatches.
		assertTrue(palette.getChildCount() > 2);
		// Child 0 is the eraser, so child i shows colours[i - 1].
		for (int i = 1; i < palette.getChildCount(); i++) {
			ImageView swatch = (ImageView) palette.getChildAt(i).findViewById(R.id.color);
			assertEquals(Color.parseColor(colors[i - 1]), ((GradientDrawable) swatch.getDrawable()).getColor().getDefaultColor());
		}
	}

	@Test
	public void brushSizeStaysWithin1To20AndWidensTheStroke() throws Exception {
		DrawActivity draw = openDraw();
		button(draw, R.string.btn_brush_size).performClick();
		SeekBar seekBar = (SeekBar) draw.findViewById(R.id.brush_size_seekbar);
		TextView text = (TextView) draw.findViewById(R.id.brush_size_text);
		assertEquals(View.VISIBLE, draw.findViewById(R.id.brush_size_menu).getVisibility());
		// The bar opens at size 7.
		assertEquals("7", text.getText().toString());

		seekBar.setProgress(0);
		// Progress 0 is raised to 1, the smallest size.
		assertEquals(1, seekBar.getProgress());
		assertEquals("1", text.getText().toString());
		stroke(draw, 40);
		// A width-1 stroke at y 40 leaves y 50, 10 pixels below, still red.
		assertEquals(RED, pixelAt(draw, 40 + 10));

		seekBar.setProgress(25);
		// Progress 25 is capped at 20.
		assertEquals(20, seekBar.getProgress());
		assertEquals("20", text.getText().toString());
		stroke(draw, 120);
		// A width-20 stroke at y 120 reaches y 130, 10 pixels below, so that pixel changes.
		assertFalse(RED == pixelAt(draw, 120 + 10));
	}

	@Test
	public void strokeIsSavedAsDrawJpegAndEraserBringsTheImageBack() throws Exception {
		DrawActivity draw = openDraw();
		// Palette position 4 is adapter item 4, the fourth entry of the colour list, because item
		// 0 is the eraser; the next line parses its hex string as the expected colour.
		pickColor(draw, 4);
		int color = Color.parseColor((String) ((HorizontalListView) draw.findViewById(R.id.select_color_menu)).getAdapter().getItem(4));
		stroke(draw, STROKE_Y);

		File drawn = save(draw);
		// Characters 5 to 21 follow the five-character draw_ prefix: they are the 17-digit stamp,
		// parsed with the same pattern and required to lie within one minute of now.
		long named = new SimpleDateFormat("yyyyMMddHHmmssSSS").parse(drawn.getName().substring(5, 22)).getTime();
		assertTrue(Math.abs(System.currentTimeMillis() - named) < 60 * 1000);
		assertNear(color, savedPixel(drawn, STROKE_Y));
		// y 20 is far from the stroke at y 80, so it stays red.
		assertNear(RED, savedPixel(drawn, 20));

		// Picking position 0, the eraser, and tracing the same line must bring back the red
		// underneath, checked in a second saved file.
		pickColor(draw, 0);
		stroke(draw, STROKE_Y);
		File erased = save(draw);
		assertNear(RED, savedPixel(erased, STROKE_Y));
	}

	@Test
	public void clearAllRemovesEveryStroke() throws Exception {
		DrawActivity draw = openDraw();
		stroke(draw, STROKE_Y);
		stroke(draw, 120);
		assertFalse(RED == pixelAt(draw, STROKE_Y));

		button(draw, R.string.btn_clear_all).performClick();

		// One press removes both lines.
		assertEquals(RED, pixelAt(draw, STROKE_Y));
		assertEquals(RED, pixelAt(draw, 120));
	}

	@Test
	public void shareSendsTheDrawingAsFileUriInChooser() throws Exception {
		DrawActivity draw = openDraw();
		stroke(draw, STROKE_Y);

		button(draw, R.string.btn_share).performClick();

		Intent chooser = shadowOf(draw).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream is a plain file Uri, so its path can be decoded directly.
		assertEquals("file", uri.getScheme());
		File shared = new File(uri.getPath());
		assertFalse(RED == savedPixel(shared, STROKE_Y));

		// Taking the activity through pause, stop and destroy must delete the shared file.
		controller.pause().stop().destroy();
		assertFalse(shared.exists());
	}
}
