// Stand-in for Android's media provider (authority "media"), for the start and the tests: the
// host's own provider can't run here, and Robolectric's fake refuses the _data column.
package media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

/**
 * A SQLite table of the images of content://media/external/images/media. Register it with
 * Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY), and call
 * shutdown() when done.
 */
public class MediaStoreStandIn extends ContentProvider {
	private static final String TABLE = "images";
	private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		// The helper is given no file name, so the table lives in memory and is lost at shutdown,
		// unlike Android's media provider, whose rows persist on the device.
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
						+ " _size INTEGER, width INTEGER, height INTEGER, bucket_display_name TEXT,"
						+ " date_modified INTEGER, orientation INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (isItem(uri)) {
			selection = "_id=?";
			selectionArgs = new String[] {uri.getLastPathSegment()};
		}
		Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), IMAGES);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		Uri itemUri = ContentUris.withAppendedId(IMAGES, id);
		notifyChange(itemUri);
		return itemUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (isItem(uri)) {
			selection = "_id=?";
			selectionArgs = new String[] {uri.getLastPathSegment()};
		}
		// As on a phone, deleting a row deletes its file.
		Cursor files = helper.getReadableDatabase().query(TABLE, new String[] {"_data"}, selection, selectionArgs, null, null, null);
		while (files.moveToNext()) {
			new File(files.getString(0)).delete();
		}
		files.close();
		int count = helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
		if (count > 0) {
			notifyChange(uri);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Any update throws in this stub, whereas Android's media provider updates the matching
		// rows.
		throw new UnsupportedOperationException("update");
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is given for any Uri here, unlike Android's media provider, which returns
		// an image type for its image Uris.
		return null;
	}

	/**
	 * MediaScannerConnection and MediaStore.scanFile call "scan_file" with the path: the file's
	 * row is written (or dropped when the file is gone) and its Uri returned under EXTRA_STREAM.
	 */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if (!"scan_file".equals(method)) {
			return super.call(method, arg, extras);
		}
		Bundle result = new Bundle();
		Uri uri = scanFile(new File(arg));
		if (uri != null) {
			result.putParcelable(Intent.EXTRA_STREAM, uri);
		}
		return result;
	}

	private Uri scanFile(File file) {
		if (!file.isFile()) {
			int count = helper.getWritableDatabase().delete(TABLE, "_data=?", new String[] {file.getAbsolutePath()});
			if (count > 0) {
				notifyChange(IMAGES);
			}
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);

		ContentValues values = new ContentValues();
		values.put("_data", file.getAbsolutePath());
		values.put("_size", file.length());
		values.put("width", options.outWidth);
		values.put("height", options.outHeight);
		values.put("bucket_display_name", file.getParentFile().getName());
		values.put("date_modified", file.lastModified() / 1000);
		values.put("orientation", 0);
		return insert(IMAGES, values);
	}

	private static boolean isItem(Uri uri) {
		return uri.getPathSegments().size() > IMAGES.getPathSegments().size();
	}

	private void notifyChange(Uri uri) {
		Context context = getContext();
		context.getContentResolver().notifyChange(uri, null);
	}

	@Override
	public void shutdown() {
		helper.close();
	}
}
