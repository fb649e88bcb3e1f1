package com.peldatia.android.screenshot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;

import catalog.CatalogServer;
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
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/**
 * The phone around the app: the media provider, the capture folder Pictures/Screenshots with
 * real image files, and a main looper that runs while the app's background work finishes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
	/** The phone keeps a time zone half an hour off the hour (+5:30). */
	static {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
	}

	protected final Application app = RuntimeEnvironment.getApplication();
	protected final MediaStoreStandIn media = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
	protected final File captureFolder = mountStorage();
	/** The maker's catalog server, for the tests that start it; stopped after each test. */
	protected HttpServer catalogServer;

	/**
	 * One storage root for the whole run, emptied at each mount: app classes keep paths under it in
	 * static fields (FileUtil's folder list, MainActivity's prefixes) from their first use on.
	 */
	private static final File STORAGE = new File("target/storage").getAbsoluteFile();

	/** The phone's storage is mounted; its screenshots lie in Pictures/Screenshots. */
	static File mountStorage() {
		deleteTree(STORAGE);
		STORAGE.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/Screenshots");
	}

	private static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		file.delete();
	}

	@After
	public void shutdownMedia() {
		media.shutdown();
	}

	@After
	public void stopCatalogServer() {
		if (catalogServer != null) {
			catalogServer.stop(0);
		}
	}

	/** Serves stubs/catalog/catalog.json where the app's catalog_url points. */
	protected void startCatalogServer() throws IOException {
		catalogServer = CatalogServer.start(8089, Paths.get("stubs", "catalog", "catalog.json"));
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

	/** Runs the main looper until the condition holds, for at most 5 s; returns the last answer. */
	protected static boolean await(BooleanSupplier condition) {
		for (int i = 0; i < 15 && !condition.getAsBoolean(); i++) {
			idle();
		}
		return condition.getAsBoolean();
	}

	/** Whether the media provider has a row for the file. */
	protected boolean hasMediaRow(File file) {
		return mediaUri(file) != null;
	}

	/** The content Uri of the file's media row, or null when it has none. */
	protected Uri mediaUri(File file) {
		try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] {"_id"}, "_data=?", new String[] {file.getAbsolutePath()}, null)) {
			return cursor.moveToFirst() ? ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)) : null;
		}
	}

	/** The layout's button showing the text textId (the layouts wire their buttons by android:onClick, without ids). */
	protected static Button button(Activity activity, int textId) {
		ArrayDeque<View> views = new ArrayDeque<>();
		views.add(activity.getWindow().getDecorView());
		while (!views.isEmpty()) {
			View view = views.poll();
			if (view instanceof Button && activity.getString(textId).contentEquals(((Button) view).getText())) {
				return (Button) view;
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					views.add(((ViewGroup) view).getChildAt(i));
				}
			}
		}
		throw new AssertionError("no button " + activity.getString(textId));
	}

	protected static final int RED = Color.RED;
	protected static final int BLUE = Color.BLUE;
	protected static final int GREEN = Color.GREEN;
}
