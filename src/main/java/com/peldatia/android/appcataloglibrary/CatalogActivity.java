package com.peldatia.android.appcataloglibrary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.peldatia.android.appcataloglibrary.util.Catalog;
import com.peldatia.android.screenshot.util.SystemUtil;

import org.json.JSONException;

import java.io.IOException;
import java.util.List;

/**
 * The maker's other apps. The catalog loads off the UI thread behind a progress dialog; when it
 * can't be had, layout_fail shows instead of the list. Each row's button runs, updates or
 * installs the app, depending on the installed package.
 */
@SuppressWarnings("deprecation")
public class CatalogActivity extends Activity implements View.OnClickListener {

	private ListView listView;
	private View failLayout;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_inven_main);

		listView = (ListView) findViewById(R.id.list_view);
		failLayout = findViewById(R.id.layout_fail);
		findViewById(R.id.btn_back).setOnClickListener(this);
		loadCatalog();
	}

	private void loadCatalog() {
		new AsyncTask<Void, Void, Catalog>() {
			@Override
			protected void onPreExecute() {
				progressDialog = ProgressDialog.show(CatalogActivity.this, "",
						getString(R.string.loading_msg), true);
			}

			/**
			 * Null when the catalog can't be had.
			 */
			@Override
			protected Catalog doInBackground(Void... params) {
				try {
					return Catalog.fetch(getApplicationContext());
				} catch (IOException e) {
					return null;
				} catch (JSONException e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(Catalog catalog) {
				dismissProgressDialog();
				if (catalog == null) {
					listView.setVisibility(View.GONE);
					failLayout.setVisibility(View.VISIBLE);
					return;
				}
				// CheckNew compares the catalog with this version from now on.
				Catalog.setShownVersion(CatalogActivity.this, catalog.version);
				listView.setAdapter(new AppAdapter(catalog.apps));
			}
		}.execute();
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		super.onDestroy();
	}

	/**
	 * Dismiss ProgressDialog if it is shown.
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void onClick(View view) {
		if (view.getId() == R.id.btn_back) {
			finish();
		}
	}

	/**
	 * Both btn_back and the back key end here, so both slide the screen out to the right.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_left_to_right_a, R.anim.slide_left_to_right_b);
	}

	/**
	 * 0 when the package is not installed.
	 */
	private int getInstalledVersionCode(String packageName) {
		try {
			return getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private void runApp(String packageName) {
		// An installed package without a launcher activity has no launch intent.
		Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			startActivity(intent);
		}
	}

	private void openMarket(String packageName) {
		startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + packageName)));
	}

	/**
	 * Rows of item_app. The catalog gives no icons, so every row shows no_icon (set by the
	 * layout).
	 */
	private class AppAdapter extends ArrayAdapter<Catalog.App> {

		AppAdapter(List<Catalog.App> apps) {
			super(CatalogActivity.this, 0, apps);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.item_app, parent, false);
			}
			final Catalog.App app = getItem(position);

			view.findViewById(R.id.item_badge).setVisibility(app.isNew ? View.VISIBLE : View.GONE);
			((TextView) view.findViewById(R.id.item_text_title)).setText(app.title);
			((TextView) view.findViewById(R.id.item_text_desc)).setText(app.description);

			Button button = (Button) view.findViewById(R.id.item_btn_func);
			if (!SystemUtil.isInstalled(getContext(), app.packageName)) {
				button.setText(R.string.list_btn_install);
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						openMarket(app.packageName);
					}
				});
			} else if (app.versionCode > getInstalledVersionCode(app.packageName)) {
				// The market's page is where an installed app is updated too.
				button.setText(R.string.list_btn_update);
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						openMarket(app.packageName);
					}
				});
			} else {
				button.setText(R.string.list_btn_run);
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						runApp(app.packageName);
					}
				});
			}
			return view;
		}
	}
}
