/*
 * Drives the app by hand on Robolectric. It copies the images of a given folder into the mounted
 * capture folder, scans each one, and launches the app's launcher activity. When the main screen
 * asks for the tutorial, it walks through it. Each screen is saved as a PNG, and the paths the
 * grid holds are printed. Nothing is asserted; the output is the saved screens and the printed
 * list.
 */
package com.peldatia.android.screenshot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.peldatia.android.screenshot.ui.bean.CaptureImage;

import media.MediaStoreStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/**
 * The start: Android's part, done by hand on Robolectric. Run with
 * mvn -B test -Dtest=StartApp -Dscreenshots=DIR -Dsurefire.failIfNoSpecifiedTests=false
 * The images of DIR become the phone's screenshots; the screens go to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	private final MediaStoreStandIn media = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);

	@After
	public void tearDown() {
		media.shutdown();
	}

	@Test
	public void start() throws Exception {
		// mountStorage empties the shared storage root first, so files from an earlier run never
		// show up among the screenshots.
		File folder = AppTestBase.mountStorage();
		folder.mkdirs();
		// Without the screenshots property the bundled test resources are used; listFiles gives
		// null for a missing folder, which leaves the phone with no screenshots.
		File[] given = new File(System.getProperty("screenshots", "src/test/resources/screens")).listFiles();
		if (given != null) {
			for (File file : given) {
				File shot = new File(folder, file.getName());
				Files.copy(file.toPath(), shot.toPath(), StandardCopyOption.REPLACE_EXISTING);
				MediaStore.scanFile(RuntimeEnvironment.getApplication().getContentResolver(), shot);
			}
		}

		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// start builds whatever activity class the launch intent names and idles until its loaders
		// settle.
		Activity main = start(launch);

		// The first run asks for the tutorial: show it, and page to its start button as a user would.
		ShadowActivity.IntentForResult tutorialRequest = shadowOf(main).getNextStartedActivityForResult();
		// With no tutorial request, the main screen is saved as it stands.
		if (tutorialRequest != null) {
			Activity tutorial = start(tutorialRequest.intent);
			ViewPager pager = (ViewPager) tutorial.findViewById(R.id.tutorial_view_pager);
			// Setting page 1 without smooth scrolling leaves no scroll animation pending before
			// the tutorial screen is saved.
			pager.setCurrentItem(1, false);
			idle();
			save(tutorial, "tutorial");
			// Only the page whose start button is visible is clicked, among the pages the pager
			// currently holds as children.
			for (int i = 0; i < pager.getChildCount(); i++) {
				View startButton = pager.getChildAt(i).findViewById(R.id.tutorial_start_btn);
				if (startButton.getVisibility() == View.VISIBLE) {
					startButton.performClick();
				}
			}
			// The shadow does not carry results between activities, so the tutorial's result code
			// is delivered to the main activity as the answer to its request.
			shadowOf(main).receiveResult(tutorialRequest.intent, shadowOf(tutorial).getResultCode(), null);
			idle();
		}
		save(main, "main");

		GridView grid = (GridView) main.findViewById(R.id.capture_image_list_grid);
		System.out.println("Grid (" + (grid.isShown() ? "shown" : "hidden") + "), " + grid.getCount() + " screenshot(s):");
		for (int i = 0; i < grid.getCount(); i++) {
			System.out.println("  " + ((CaptureImage) grid.getItemAtPosition(i)).getImagePath());
		}
	}

	private Activity start(Intent intent) throws Exception {
		// The intent carries only a class name, so the class is loaded by name; asSubclass throws
		// if it is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Lets time pass on the main looper while the image loaders finish. */
	private static void idle() throws InterruptedException {
		// Twenty rounds of 50 ms, about one second, advance the looper clock so delayed posts and
		// fades run. Real sleeps let the loader threads finish and post their results.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	/**
	 * No window draws the views here, so the decor view is measured and laid out by hand at the
	 * display size before being drawn into a bitmap.
	 */
	private static void save(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		idle();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Two frames: fade-ins start on the first and are over by the second.
		root.draw(new Canvas(bitmap));
		idle();
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so the screens go to target/screens of
		// the directory the test runs from.
		File out = new File("target/screens", name + ".png");
		out.getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Screen: " + out.getAbsolutePath());
	}
}
