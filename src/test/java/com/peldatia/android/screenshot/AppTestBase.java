package com.peldatia.android.screenshot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import media.MediaStoreStandIn;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The phone around the app: the media provider, the capture folder Pictures/Screenshots with
 * real image files, and a main looper that runs while the app's background work finishes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
	protected final Application app = RuntimeEnvironment.getApplication();
	protected final MediaStoreStandIn media = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
	protected final File captureFolder = mountStorage();

	/** The phone's storage is mounted; its screenshots lie in Pictures/Screenshots. */
	static File mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/Screenshots");
	}

	@After
	public void shutdownMedia() {
		media.shutdown();
	}

	/** Writes a one-colour PNG into the capture folder, modified secondsAgo ago, and scans it. */
	protected File screenshot(String name, int color, long secondsAgo) throws Exception {
		captureFolder.mkdirs();
		File file = new File(captureFolder, name);
		Bitmap bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		file.setLastModified(System.currentTimeMillis() - secondsAgo * 1000);
		MediaStore.scanFile(app.getContentResolver(), file);
		return file;
	}

	/** Runs the main looper, giving the app's worker threads time to post their results. */
	protected static void idle() {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static int centerPixel(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	protected static final int RED = Color.RED;
	protected static final int BLUE = Color.BLUE;
	protected static final int GREEN = Color.GREEN;
}
