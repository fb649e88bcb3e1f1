package com.peldatia.android.appcataloglibrary.util;

import android.content.Context;
import android.os.Handler;

import com.peldatia.android.appcataloglibrary.R;

import org.json.JSONException;

import java.io.IOException;

/**
 * Tells whether the catalog has a version the catalog screen has not shown yet.
 */
public class CheckNew {

	/**
	 * The message sent when the catalog is newer: the resource id of the "new" image.
	 */
	public static int imageResIdNew = R.drawable.ico_new;

	public static final int NOTHING_NEW = -193212;

	/**
	 * Fetches the catalog on a thread of its own and sends handler one empty message:
	 * imageResIdNew when the catalog's version is above the one CatalogActivity last stored,
	 * else -193212, also when the catalog can't be had.
	 */
	public static void update(final Handler handler, final Context context) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				int what = NOTHING_NEW;
				try {
					Catalog catalog = Catalog.fetch(context);
					if (catalog.version > Catalog.getShownVersion(context)) {
						what = imageResIdNew;
					}
				} catch (IOException e) {
					// no catalog: nothing new
				} catch (JSONException e) {
					// unreadable catalog: nothing new
				}
				handler.sendEmptyMessage(what);
			}
		});
		thread.start();
	}
}
