package com.peldatia.android.appcataloglibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The app catalog as the catalog server gives it, fetched from the catalog_url setting. The
 * version the catalog screen last showed is kept in the "app_catalog" preferences, so CheckNew
 * can tell whether the catalog has changed since.
 */
public class Catalog {

	private static final String PREFS_NAME = "app_catalog";
	private static final String KEY_VERSION = "catalog_version";
	private static final int TIMEOUT_MILLIS = 5000;

	public final int version;
	public final List<App> apps;

	/**
	 * One entry of the catalog. versionCode is the catalog's, to compare with the installed
	 * package's.
	 */
	public static class App {
		public final String packageName;
		public final String title;
		public final String description;
		public final int versionCode;
		public final boolean isNew;

		App(JSONObject json) throws JSONException {
			packageName = json.getString("package");
			title = json.getString("title");
			description = json.getString("description");
			versionCode = json.getInt("versionCode");
			isNew = json.optBoolean("new");
		}
	}

	private Catalog(JSONObject json) throws JSONException {
		version = json.getInt("version");
		apps = new ArrayList<App>();
		JSONArray array = json.getJSONArray("apps");
		for (int i = 0; i < array.length(); i++) {
			apps.add(new App(array.getJSONObject(i)));
		}
	}

	/**
	 * Blocks on the network, so call it off the UI thread. An unreachable server or an HTTP error
	 * gives IOException, a malformed catalog JSONException.
	 */
	public static Catalog fetch(Context context) throws IOException, JSONException {
		URL url = new URL(context.getString(com.peldatia.android.screenshot.R.string.catalog_url));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(TIMEOUT_MILLIS);
		connection.setReadTimeout(TIMEOUT_MILLIS);
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			return new Catalog(new JSONObject(out.toString("UTF-8")));
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * 0 until the catalog screen has shown a catalog.
	 */
	public static int getShownVersion(Context context) {
		return getPreferences(context).getInt(KEY_VERSION, 0);
	}

	public static void setShownVersion(Context context, int version) {
		getPreferences(context).edit().putInt(KEY_VERSION, version).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
