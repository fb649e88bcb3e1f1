/*
 * Drives the screenshot detail screen under Robolectric. Each test writes image files through the
 * base class's screenshot helper and opens the screen with openDetail, as the grid would. It then
 * checks the pager page, the thumbnail strip, and the intents or deletions that the buttons start.
 * assertShows ties the checks together: it runs drawFrames so smooth scrolls finish, checks the
 * pager's current item, waits until the shown page's centre pixel matches, and checks that only
 * that thumbnail is checked. Pixel reads go through centerPixel, which gives 0 for a drawable with
 * no bitmap yet, so a 0 means the image is still loading.
 */
package com.peldatia.android.screenshot.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.peldatia.android.screenshot.AppTestBase;
import com.peldatia.android.screenshot.R;
import com.peldatia.android.screenshot.ui.bean.CaptureImage;
import com.peldatia.android.screenshot.ui.custom.HorizontalListView;
import com.peldatia.android.screenshot.util.image.ImageViewHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

public class ManageActivityTest extends AppTestBase {

	/** As MainActivity's grid tap starts it. */
	static ManageActivity openDetail(int position) {
		// The pager is expected to open at this extra, as assertShows checks through
		// getCurrentItem.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageActivity.class)
				.putExtra("position", position);
		// setup() takes the activity through create, start and resume and makes it visible before
		// any view is looked up.
		ManageActivity activity = Robolectric.buildActivity(ManageActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	private static ViewPager pager(ManageActivity activity) {
		return (ViewPager) activity.findViewById(R.id.capture_image_view_pager);
	}

	private static HorizontalListView strip(ManageActivity activity) {
		return (HorizontalListView) activity.findViewById(R.id.thumbnail_image_list);
	}

	/** A finger's tap on the centre of the list's child at index. */
	static void tapChild(HorizontalListView list, int index) {
		View child = list.getChildAt(index);
		// The centre comes from the child's bounds in the list's coordinates, which is where the
		// list reads touch points; e.g. left 100 and right 180 give x 140.
		float x = (child.getLeft() + child.getRight()) / 2f;
		float y = (child.getTop() + child.getBottom()) / 2f;
		// DOWN and UP share one down time and are 50 ms apart, well under the platform's
		// long-press timeout, so they read as a tap.
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The centre pixel of the image on the page in view, or 0 while it loads. */
	private static int shownPixel(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// Pages sit side by side at their own left offsets, so the page in view is the one
			// whose left edge equals the scroll offset; mid-scroll no page matches and 0 is
			// returned.
			if (page.getLeft() == pager.getScrollX()) {
				return centerPixel(((ImageView) page.findViewById(R.id.imageView)).getDrawable());
			}
		}
		return 0;
	}

	/** The centre pixel of the drawable's bitmap, or 0 when it has none. */
	private static int centerPixel(Drawable drawable) {
		Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
		// Integer division picks the middle pixel, rounding down on odd sizes; e.g. a 10x7 bitmap
		// is read at (5, 3).
		return bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** Whether position's thumbnail is in full view, and every thumbnail in view shows its own image (colors[position]). */
	private static boolean stripShows(HorizontalListView strip, int position, int[] colors) {
		boolean shown = false;
		for (int i = 0; i < strip.getChildCount(); i++) {
			View child = strip.getChildAt(i);
			// The holder's position, not the child index, picks the expected colour, because after
			// a scroll child 0 need not be item 0.
			int childPosition = ((ImageViewHolder) child.getTag()).position;
			Drawable drawable = ((ImageView) child.findViewById(R.id.thumbnail_image_item)).getDrawable();
			// A fade-in after a load, or a plain bitmap when a rebound cell hits the memory cache.
			if (drawable instanceof TransitionDrawable) {
				// Layer 1 is the image being faded to; layer 0 is what it fades from.
				drawable = ((TransitionDrawable) drawable).getDrawable(1);
			}
			// Any visible cell that shows another colour, or nothing yet (0), fails the whole
			// check at once.
			if (centerPixel(drawable) != colors[childPosition]) {
				return false;
			}
			// Full view means the child lies inside 0 to the strip width; e.g. a child spanning
			// 300 to 380 in a 360-wide strip is cut off and does not count.
			shown |= childPosition == position && child.getLeft() >= 0 && child.getRight() <= strip.getWidth();
		}
		return shown;
	}

	private static void assertShows(ManageActivity activity, int position, int color) {
		// Frames are drawn first so that a smooth scroll started by a tap has settled before the
		// current item and pixel are read.
		drawFrames(activity);
		assertEquals(position, pager(activity).getCurrentItem());
		// This waits for the loaded image; the next line reads it again so that a timeout fails
		// with both colours printed in hex.
		await(() -> shownPixel(pager(activity)) == color);
		assertEquals(Integer.toHexString(color), Integer.toHexString(shownPixel(pager(activity))));
		// Exactly the shown position must be checked; every other thumbnail must be unchecked.
		for (int i = 0; i < strip(activity).getAdapter().getCount(); i++) {
			assertEquals("thumbnail " + i + " checked", i == position, ((CaptureImage) strip(activity).getAdapter().getItem(i)).isCheckedState());
		}
	}

	/** Lets a second pass frame by frame, as the screen would draw it, so that smooth scrolls end. */
	private static void drawFrames(ManageActivity activity) {
		View root = activity.getWindow().getDecorView();
		// The canvas takes the decor view's size, so the window must already be laid out: a zero
		// width or height makes createBitmap throw.
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		// Twenty steps of 50 ms move the main looper's clock 1 s in all, and the root is drawn
		// after each step so animations that advance on draw keep moving.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			root.draw(canvas);
		}
	}

	private static Intent chosen(Intent started) {
		// Share wraps its ACTION_SEND in a chooser; the inner intent sits under EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, started.getAction());
		return started.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void detailOpensAtTappedPositionWithPageAndThumbnailInStep() throws Exception {
		int[] colors = {RED, GREEN, BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.WHITE};
		for (int i = 0; i < colors.length; i++) {
			// The third arguments rise 10 to 70, and position 6 is expected to be the white file,
			// the one given 70.
			screenshot("shot" + i + ".png", colors[i], 10 * (i + 1));
		}

		ManageActivity activity = openDetail(6);

		assertEquals(View.VISIBLE, activity.findViewById(R.id.manage_layout).getVisibility());
		assertEquals(7, pager(activity).getAdapter().getCount());
		assertShows(activity, 6, Color.WHITE);
		// The check is polled until position 6's thumbnail is in full view and every visible cell
		// shows its own colour.
		assertTrue(await(() -> stripShows(strip(activity), 6, colors)));
	}

	@Test
	public void emptyFolderShowsEmptyLayout() {
		// The capture folder exists but holds no file, so the screen must show the empty layout
		// and hide the manage layout.
		captureFolder.mkdirs();

		ManageActivity activity = openDetail(0);

		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.manage_layout).getVisibility());
	}

	@Test
	public void setAsAttachesShownImageFile() throws Exception {
		File red = screenshot("red.png", RED, 20);
		screenshot("blue.png", BLUE, 10);
		// Position 1 is the red file, the one given the larger third argument, as the asserted Uri
		// shows.
		ManageActivity activity = openDetail(1);

		button(activity, R.string.btn_set_as).performClick();

		// getNextStartedActivity gives the intent the click started, without launching anything.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_ATTACH_DATA, started.getAction());
		assertEquals(Uri.fromFile(red), started.getData());
		assertEquals("image/*", started.getType());
	}

	@Test
	public void shareSendsShownImageInChooser() throws Exception {
		File red = screenshot("red.png", RED, 20);
		screenshot("blue.png", BLUE, 10);
		ManageActivity activity = openDetail(1);

		button(activity, R.string.btn_share).performClick();

		Intent send = chosen(shadowOf(activity).getNextStartedActivity());
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(red), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void deleteAfterConfirmRemovesFileAndRowAndShowsPreviousImage() throws Exception {
		screenshot("red.png", RED, 30);
		File green = screenshot("green.png", GREEN, 20);
		screenshot("blue.png", BLUE, 10);
		ManageActivity activity = openDetail(1);

		button(activity, R.string.btn_delete).performClick();
		// The confirmation is the latest dialog shown; the file must still exist until its
		// positive button is pressed.
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(green.exists());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// The count drops from 3 to 2 once the delete has been applied.
		assertTrue(await(() -> pager(activity).getAdapter().getCount() == 2));
		assertFalse(green.exists());
		assertFalse(hasMediaRow(green));
		// Green sat at position 1; afterwards position 0, blue, is expected to be shown.
		assertShows(activity, 0, BLUE);
	}

	@Test
	public void tappingThumbnailSelectsItAndTurnsPager() throws Exception {
		screenshot("red.png", RED, 30);
		screenshot("green.png", GREEN, 20);
		screenshot("blue.png", BLUE, 10);
		ManageActivity activity = openDetail(0);

		// Child index 2 is expected to be position 2, the red file, with all three thumbnails in
		// place from the start.
		tapChild(strip(activity), 2);

		assertShows(activity, 2, RED);
		View thumbnail = strip(activity).getChildAt(2);
		// The selected thumbnail's highlight must span its whole width.
		assertEquals(thumbnail.getWidth(), thumbnail.findViewById(R.id.selected_background).getWidth());
	}

	@Test
	public void deleteOfImageWithoutMediaRowDeletesTheFile() throws Exception {
		File red = screenshot("red.png", RED, 20);
		screenshot("blue.png", BLUE, 10);
		ManageActivity activity = openDetail(1);
		byte[] bytes = Files.readAllBytes(red.toPath());
		// The provider deletes a row's file with it: the file is put back, now without a row.
		app.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[] {red.getPath()});
		Files.write(red.toPath(), bytes);

		button(activity, R.string.btn_delete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// With no row left to delete, the file is still expected to go, and a scan request for its
		// path to be broadcast.
		assertTrue(await(() -> !red.exists()));
		// This is the first scan-file broadcast the app sent, or null when there is none, which
		// the next assert rejects.
		Intent scan = shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).findFirst().orElse(null);
		assertNotNull(scan);
		assertEquals(Uri.fromFile(red), scan.getData());
	}
}
