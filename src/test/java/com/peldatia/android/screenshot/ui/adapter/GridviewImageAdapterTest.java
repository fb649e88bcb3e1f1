/*
 * Checks the main screen's image grid. Every cell, once loaded, must show the centre colour of its
 * own file. A cell view reused for another position must end with the image of the last position
 * bound to it. shownColor unwraps the fade-in TransitionDrawable and gives 0 while a cell has no
 * bitmap, so each test waits for the colour with await and then asserts once more for a readable
 * message.
 */
package com.peldatia.android.screenshot.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.peldatia.android.screenshot.AppTestBase;
import com.peldatia.android.screenshot.R;
import com.peldatia.android.screenshot.base.ScreenshotInfo;
import com.peldatia.android.screenshot.ui.activity.MainActivity;
import com.peldatia.android.screenshot.ui.bean.CaptureImage;
import com.peldatia.android.screenshot.util.image.ImageUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class GridviewImageAdapterTest extends AppTestBase {

	private MainActivity open() {
		ScreenshotInfo.setShowTutorial();
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
		idle();
		return main;
	}

	/** The centre pixel of the bitmap the cell shows (the faded-in one once loaded). */
	private static int shownColor(View cell) {
		Drawable drawable = ((ImageView) cell.findViewById(R.id.image_item)).getDrawable();
		if (drawable instanceof TransitionDrawable) {
			drawable = ((TransitionDrawable) drawable).getDrawable(1);
		}
		if (!(drawable instanceof BitmapDrawable)) {
			return 0;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	@Test
	public void gridCellsShowTheImagesOfTheirFiles() throws Exception {
		int[] colors = {RED, BLUE, GREEN, Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.BLACK, Color.WHITE};
		for (int i = 0; i < colors.length; i++) {
			// Eight files with third arguments 100 to 107; all eight cells are expected to be laid
			// out at once.
			screenshot("shot" + i + ".png", colors[i], 100 + i);
		}
		GridView grid = (GridView) open().findViewById(R.id.capture_image_list_grid);

		assertEquals(colors.length, grid.getChildCount());
		for (int i = 0; i < colors.length; i++) {
			View cell = grid.getChildAt(i);
			// The expected colour comes from the file that the grid item names, not from
			// colors[i], so the check holds whatever order the grid lists the files in.
			int expected = centerPixel(((CaptureImage) grid.getItemAtPosition(i)).getImagePath());
			await(() -> shownColor(cell) == expected);
			assertEquals(Integer.toHexString(expected), Integer.toHexString(shownColor(cell)));
		}
	}

	@Test
	public void aRecycledCellEndsWithTheImageOfTheLastFileAskedFor() throws Exception {
		File red = screenshot("a.png", RED, 200);
		File blue = screenshot("b.png", BLUE, 100);
		MainActivity main = open();
		GridView grid = (GridView) main.findViewById(R.id.capture_image_list_grid);
		// A separate adapter over the same images is driven by hand, with the grid only as the
		// parent view.
		GridviewImageAdapter adapter = new GridviewImageAdapter(main, ImageUtil.getCaptureImageList(main.getContentResolver()),
				main.getSupportFragmentManager());
		// Position 1 is the red file, the one given the larger third argument.
		assertEquals(red.getAbsolutePath(), ((CaptureImage) adapter.getItem(1)).getImagePath());

		View cell = adapter.getView(1, null, grid);
		// The view made for position 1 comes back as convertView for position 0, so red and then
		// blue are both asked for on one view and blue must win.
		assertEquals(cell, adapter.getView(0, cell, grid));
		int expected = centerPixel(blue.getAbsolutePath());
		await(() -> shownColor(cell) == expected);
		// After the colour matches, idle runs any remaining queued work, and the second read shows
		// that no late red load overwrote blue.
		idle();
		assertEquals(Integer.toHexString(expected), Integer.toHexString(shownColor(cell)));
	}
}
