/*
 * Detects a new screenshot and opens the manage screen for it. Images arrive in two ways: a
 * broadcast whose data URI names the image, or a content observer on external images that looks
 * for the newest .png in the capture folder. Both paths lead to checkNewCaptureImage, which keeps
 * the last handled URI in the static mPrevUri so one image does not open the screen twice. The
 * observer path works only between registerContentObserver and unregisterContentObserver.
 */
package com.peldatia.android.screenshot.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.DateUtils;

import com.peldatia.android.screenshot.ScreenshotApplication;
import com.peldatia.android.screenshot.base.ScreenshotInfo;
import com.peldatia.android.screenshot.constant.ScreenshotConstants;
import com.peldatia.android.screenshot.ui.activity.ManageActivity;
import com.peldatia.android.screenshot.ui.bean.CaptureImage;
import com.peldatia.android.screenshot.util.FileUtil;
import com.peldatia.android.screenshot.util.SystemUtil;
import com.peldatia.android.screenshot.util.date.Datetime;
import com.peldatia.android.screenshot.util.image.ImageUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashSet;
import java.util.Set;

public class ScreenshotCaptureReceiver extends BroadcastReceiver {
	/**
	 * Starts as the image collection URI, so a file URI for a real image differs from it and
	 * passes the first check.
	 */
	static Uri mPrevUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	/**
	 * While one of these activities is in front, new images are ignored, so a crop saved into the
	 * capture folder from CropActivity does not open the manage screen.
	 */
	private static final Set<String> ignoreActivitySet = new HashSet<String>();

	static {
		ignoreActivitySet.add(".ui.activity.CropActivity");
	}

	/**
	 * Skips broadcasts that arrive while a check is still running; the finally block clears it
	 * even if the check throws.
	 */
	boolean isBusy;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!isBusy) {
			isBusy = true;
			try {
				Uri imageUri = intent.getData();
				checkNewCaptureImage(context, imageUri);
			} finally {
				isBusy = false;
			}
		}
	}

	public static void checkNewCaptureImage(Context context, Uri imageUri) {
		// mPrevUri changes only after the manage screen was launched, so a rejected URI can pass
		// this check again later, for example on the 5-second recheck.
		if (imageUri != null && !mPrevUri.equals(imageUri)) {
			if (checkScreenCaptureImage(imageUri, context)) {
				mPrevUri = imageUri;
			}
		}
	}

	private static boolean checkScreenCaptureImage(Uri imageUri, Context context) {
		if (imageUri == null)
			return false;
		// getPath is used as a file path, so the URI must point at a file that exists on disk.
		if (!FileUtil.isExistsFile(imageUri.getPath()))
			return false;

		// All three must hold: the service is on, the foreground activity is not ignored, and the
		// image path starts with the capture folder path.
		if (ScreenshotInfo.isServiceEnabled()
				&& !ignoreActivitySet.contains(SystemUtil.getRunningActivityName(context))
				&& imageUri.getPath().startsWith(ScreenshotInfo.getScreenCaptureFolder())) {

			SystemUtil.collpaseStatusBar(context);

			// It is started from the application context rather than an activity, so it needs
			// FLAG_ACTIVITY_NEW_TASK.
			Intent intent = new Intent(ScreenshotApplication.getContext(), ManageActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(ScreenshotConstants.EXTRA_FROM_RECEIVER, true);
			ScreenshotApplication.getContext().startActivity(intent);

			return true;
		} else {
			return false;
		}
	}

	/**
	 * There is one shared observer, and null means none is registered.
	 */
	static MediaObserver externalObserver;

	public static void registerContentObserver(Context context) {
		ContentResolver cr = context.getContentResolver();
		// Change callbacks are posted to this Handler, so the calling thread must have a Looper.
		Handler handler = new Handler();
		// Repeated calls do nothing while an observer is registered.
		if (externalObserver == null) {
			externalObserver = new MediaObserver(context, handler, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// Passing true for descendants makes changes to single image rows under the collection
			// also call onChange.
			cr.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, externalObserver); // EXTERNAL
		}
	}

	public static void unregisterContentObserver(Context context) {
		ContentResolver cr = context.getContentResolver();
		if (externalObserver != null) {
			cr.unregisterContentObserver(externalObserver);
			externalObserver = null;
		}
	}

	static class MediaObserver extends ContentObserver {
		String mPathname;
		boolean isBusy;
		Context context;

		public MediaObserver(Context context, Handler handler, Uri uri) {
			super(handler);
			mPathname = uri.toString();
			this.context = context;
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			if (!isBusy) {
				isBusy = true;
				try {
					// The changed uri is ignored; the capture folder is scanned instead.
					Uri imageUri = getRecentMediaFromURI();
					checkNewCaptureImage(context, imageUri);

				} finally {
					isBusy = false;
				}
			}
		}

		/**
		 * Returns the file URI of the newest .png in the capture folder when it changed less than
		 * a minute ago and matches the last capture in the media database. If it differs from that
		 * capture, a recheck is scheduled and null is returned. Returns null when there is no such
		 * file.
		 */
		public Uri getRecentMediaFromURI() {
			File screenshots = new File(ScreenshotInfo.getScreenCaptureFolder());

			File[] files = screenshots.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					return name.endsWith(".png");
				}
			});
			// listFiles returns null when the folder is missing or is not a directory.
			if (files != null) {

				// Each file with a later timestamp replaces the current pick, and on a tie the
				// file listed first stays. For example, files changed at 1000 and 3000 ms give the
				// 3000 one.
				long recentModify = 0;
				File imageFile = null;

				for (File file : files) {
					if (recentModify < file.lastModified()) {
						recentModify = file.lastModified();
						imageFile = file;
					}
				}

				// 1분이 지났으면 제외.
				if (imageFile != null && imageFile.exists() && Datetime.getToday().getTimeInMillis() - imageFile.lastModified() < DateUtils.MINUTE_IN_MILLIS) {
					// For example, a file changed 30 s ago gives 30000 < 60000 and is kept; one
					// changed 70 s ago is skipped.
					Uri resultUri = Uri.fromFile(imageFile);
					CaptureImage dbResultCapture = ImageUtil.getLastCaptureImage(ScreenshotApplication.getContext().getContentResolver());

					if (imageFile != null && !imageFile.getAbsolutePath().equals(dbResultCapture.getImagePath())) {
						// DB의 마지막 이미지와 다르면 5초 후 다시 확인한다.
						final Uri lastImageUri = resultUri;
						// The recheck goes through checkNewCaptureImage again, where mPrevUri
						// stops a second launch for the same image.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								checkNewCaptureImage(context, lastImageUri);
							}
						}, 5000);
						// Returning null makes the current onChange do nothing and leaves the work
						// to the delayed recheck.
						resultUri = null;
					}
					return resultUri;
				}
			}
			return null;
		}
	}
}
