/*
 * Main gallery screen: it shows captured images in a grid and lets the user open one, return one
 * to a calling app, or select several to share or delete, and it switches a stored service-enabled
 * flag on and off. onCreate binds the views and hides the grid until the tutorial result arrives,
 * and onResume reloads the image list into a GridviewImageAdapter, then shows either the grid or
 * an empty layout. Selection state is held in isSelectMode and selectedCount, and the listeners
 * and buttons change mode by setting isSelectMode and calling switchMode. Deletion runs on an
 * AsyncTask behind a progress dialog with a timeout message, and a nested dialog fragment sets an
 * extra capture folder and reloads the list.
 */
package com.peldatia.android.screenshot.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.peldatia.android.appcataloglibrary.CatalogActivity;
import com.peldatia.android.appcataloglibrary.util.CheckNew;
import com.peldatia.android.screenshot.R;
import com.peldatia.android.screenshot.ScreenshotApplication;
import com.peldatia.android.screenshot.ScreenshotService;
import com.peldatia.android.screenshot.base.RequestCode;
import com.peldatia.android.screenshot.base.ScreenshotInfo;
import com.peldatia.android.screenshot.constant.ScreenshotConstants;
import com.peldatia.android.screenshot.log.FlurryAgentHelper;
import com.peldatia.android.screenshot.log.FlurryEvent;
import com.peldatia.android.screenshot.ui.adapter.GridviewImageAdapter;
import com.peldatia.android.screenshot.ui.base.BaseActivity;
import com.peldatia.android.screenshot.ui.bean.CaptureImage;
import com.peldatia.android.screenshot.util.NToast;
import com.peldatia.android.screenshot.util.ScreenShotStringUtils;
import com.peldatia.android.screenshot.util.SystemUtil;
import com.peldatia.android.screenshot.util.image.ImageUtil;
import com.peldatia.android.screenshot.widget.WidgetHelper;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	private static final File prefix = ScreenshotApplication.getExternalStorageDirectory();
	/**
	 * Candidate parents for a user-typed folder name, tried in order: the Pictures directory under
	 * external storage, then the storage root. For the name "Shots" the dialog checks
	 * <root>/Pictures/Shots before <root>/Shots.
	 */
	private static final String[] ScreenCaptureFolderPrefix = { //
	prefix.getAbsolutePath() + "/" + Environment.DIRECTORY_PICTURES
			+ "/",
			prefix.getAbsolutePath() + "/", };
	private GridView gridView;
	private TextView addCaptureImageFolderGuide;
	private GridviewImageAdapter imageAdapter;
	private TextView countText;
	private LinearLayout emptyLayout, switchLayout, manageItemLayout,
			galleryLayout, checkButtonLayout;
	private ImageView serviceSwitchButton;
	private ImageView newImage;
	/**
	 * Static so the static AddCaptureImageFolder fragment can pass the same Toast reference to
	 * NToast as the activity does.
	 */
	private static Toast toast;

	/**
	 * Number of items checked in select mode; incremented and decremented by selectMultiImage and
	 * reset to 0 by switchMode when leaving select mode and after a delete.
	 */
	private int selectedCount = 0;
	private boolean isSelectMode = false;
	/**
	 * Cleared by the share button and restored by onResume; see the comment there.
	 */
	private boolean isNeedClear = true;
	/**
	 * True when started with ACTION_GET_CONTENT or ACTION_PICK, so a tap returns the image to the
	 * caller instead of opening the detail screen.
	 */
	private boolean isActionGetContent = false;
	private boolean isFromIntent = false;

	/**
	 * Shows the catalog "new" badge when it gets a message whose what is CheckNew.imageResIdNew;
	 * CheckNew.update receives this handler in initActionbar.
	 */
	private Handler iconHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == CheckNew.NOTHING_NEW) {
				// ignored
			} else if (msg.what == CheckNew.imageResIdNew) {
				newImage.setVisibility(View.VISIBLE);
			}
		}
	};
	/**
	 * Time of the last back press that only showed the exit toast; 0 means no such press yet.
	 */
	private long lastBackpressMillis = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The tutorial launch is posted, so it runs after onCreate returns. Until its result
		// (RQ_EXECUTE_TUTORIAL) arrives, the grid stays hidden by loadGridView.
		showTutorial();
		ScreenshotInfo.initScreenshotFolderInfo();

		handleIntent();
		initActionbar();
		initServiceOnOff();
		// Started on every onCreate.
		startService(new Intent(this, ScreenshotService.class));

		newImage = (ImageView) findViewById(R.id.catalog_new);
		countText = (TextView) findViewById(R.id.image_selected_count_txt);
		switchLayout = (LinearLayout) findViewById(R.id.switch_layout);
		manageItemLayout = (LinearLayout) findViewById(R.id.manage_item_layout);
		checkButtonLayout = (LinearLayout) findViewById(R.id.check_btn);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		// The adapter is not created here; imageAdapter stays null until reloadData runs from
		// onResume.
		loadGridView();
		FlurryAgentHelper.logEvent(FlurryEvent.EXE_CNT);

		// Looked up after loadGridView, but it is only read by showEmptyLayout, which first runs
		// from onResume after onCreate has finished.
		addCaptureImageFolderGuide = (TextView) findViewById(R.id.add_capture_image_folder_guide);

	}

	/**
	 * Message RQ_DELETE_IMAGE_TIMEOUT is the progress-dialog timeout posted when deleting starts.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Besides this timeout, the handler also runs the Runnable posted by showTutorial.
			if (msg.what == RequestCode.RQ_DELETE_IMAGE_TIMEOUT) {
				dismissProgressDialog();
			}
		}

	};

	private void showTutorial() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// A false flag here is the case that launches the tutorial, the same condition
				// under which loadGridView hides the grid.
				if (!ScreenshotInfo.isShowTutorial()) {
					Intent intent = new Intent(getApplicationContext(), TutorialActivity.class);
					startActivityForResult(intent, RequestCode.RQ_EXECUTE_TUTORIAL);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case RequestCode.RQ_EXECUTE_TUTORIAL:
			// Any result from the tutorial, whatever resultCode, makes the grid visible.
			gridView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	private void loadGridView() {

		galleryLayout = (LinearLayout) findViewById(R.id.gallery_layout);
		gridView = (GridView) findViewById(R.id.capture_image_list_grid);

		if (!ScreenshotInfo.isShowTutorial()) {
			gridView.setVisibility(View.GONE);
		}

		gridView.setOnItemClickListener(gridItemListener);
		gridView.setOnItemLongClickListener(gridItemLongClickListener);
		// While the grid flings, the adapter's image fetcher is paused; any other scroll state
		// resumes it. This relies on imageAdapter being set by the first onResume before the user
		// can scroll.
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					imageAdapter.setFetcherPauseWork(true);
				} else {
					imageAdapter.setFetcherPauseWork(false);
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});

	}

	private void showEmptyLayout() {
		// With no images, the gallery and check button are hidden and the empty layout is shown.
		// The folder guide appears only when no capture folder is stored, and select mode is
		// forced off because nothing is left to select.
		if (imageAdapter.getCount() == 0) {
			galleryLayout.setVisibility(View.GONE);
			checkButtonLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);

			if (ScreenShotStringUtils.isEmpty(ScreenshotInfo.getScreenCaptureFolder())) {
				addCaptureImageFolderGuide.setVisibility(View.VISIBLE);
			} else {
				addCaptureImageFolderGuide.setVisibility(View.GONE);
			}

			isSelectMode = false;
			switchMode();
		} else {
			galleryLayout.setVisibility(View.VISIBLE);
			checkButtonLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
	}

	private void initServiceOnOff() {
		serviceSwitchButton = (ImageView) findViewById(R.id.service_switch_btn);
		// The icon is read back from ScreenshotInfo, so it matches the stored flag rather than an
		// earlier local state.
		serviceSwitchButton.setImageResource(ScreenshotInfo.isServiceEnabled() ? R.drawable.btn_on_normal
				: R.drawable.btn_off_normal);
	}

	private void handleIntent() {
		Intent intent = getIntent();
		boolean isFromWidget = intent.getBooleanExtra(ScreenshotConstants.EXTRA_FROM_WIDGET, false);

		// Only launches from a widget carry a Flurry event id to log.
		if (isFromWidget) {
			String flurryEventId = intent.getStringExtra(ScreenshotConstants.EXTRA_FLURRY_EVENT);
			FlurryAgentHelper.logEvent(FlurryEvent.find(flurryEventId));
		}

		String action = intent.getAction();
		if (Intent.ACTION_GET_CONTENT.equals(action) || Intent.ACTION_PICK.equals(action)) {
			isActionGetContent = true;
			isFromIntent = true;
		}

		// isFromIntent is only set together with isActionGetContent, so the service switch is
		// hidden only for pick and get-content launches.
		if (isFromIntent) {
			hideServiceSwitchButton();
		}
	}

	private void hideServiceSwitchButton() {
		findViewById(R.id.switch_layout).setVisibility(View.GONE);
	}

	private void switchMode() {
		// Entering select mode swaps the service switch bar for the manage bar and shows the
		// current count. Leaving it also resets selectedCount and calls cancelAll on the adapter,
		// so counter and adapter state start again from zero.
		if (isSelectMode) {
			setSelectedImageCount();
			switchLayout.setVisibility(View.GONE);
			manageItemLayout.setVisibility(View.VISIBLE);
			setTitle();
		} else {
			switchLayout.setVisibility(View.VISIBLE);
			manageItemLayout.setVisibility(View.GONE);
			setTitle();
			selectedCount = 0;
			imageAdapter.cancelAll();
		}
	}

	private void setSelectedImageCount() {
		String countString = getString(R.string.publish_selected_gallery_count);
		countText.setText(selectedCount + " " + countString);
	}

	@Override
	protected void initActionbar() {
		super.initActionbar();
		// The app catalog button is made visible and routed to onClick here.
		getSupportActionBar().getCustomView().findViewById(R.id.app_catalog_layout)
				.setVisibility(View.VISIBLE);
		getSupportActionBar().getCustomView().findViewById(R.id.app_catalog_btn)
				.setOnClickListener(this);
		CheckNew.update(iconHandler, getApplicationContext());
		setTitle();
	}

	private void setTitle() {
		String title = getResources().getString(R.string.app_name);
		// The title depends only on isSelectMode, so every caller that changes the mode must call
		// this afterward, as switchMode does.
		if (isSelectMode) {
			title = getResources().getString(R.string.title_select);
		}
		((TextView) getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title))
				.setText(title);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (imageAdapter != null) {
			// Resets the flag that onPause leaves behind through stopFetcher, so image loading can
			// run again.
			imageAdapter.setFetcherExitTasksEarly(false);
		}

		// isNeedClear is false only when the share button sent a selection, so coming back from the
		// share chooser keeps the list and the current selection. It is set back to true on every
		// resume, so any later resume reloads.
		if (isNeedClear) {
			reloadData();
		}
		isNeedClear = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (imageAdapter != null) {
			imageAdapter.stopFetcher();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissProgressDialog();
		if (imageAdapter != null) {
			imageAdapter.closeFetcherCache();
		}
	}

	private void reloadData() {
		// Queries the content resolver again each time, so images added or removed elsewhere show
		// up. The adapter is created on the first call and reused after that.
		imageList = ImageUtil.getCaptureImageList(getContentResolver());
		if (imageAdapter == null) {
			imageAdapter = new GridviewImageAdapter(this, imageList, getSupportFragmentManager());
			gridView.setAdapter(imageAdapter);
		} else {
			imageAdapter.setImageList(imageList);
			imageAdapter.notifyDataSetChanged();
		}

		showEmptyLayout();
	}

	@Override
	public void onBackPressed() {
		if (isSelectMode) {
			isSelectMode = false;
			switchMode();
		} else {
			long current = System.currentTimeMillis();
			// Two presses less than 2000 ms apart exit. For example, a press at 10000 ms shows the
			// toast and records 10000; a press at 11500 gives 1500 and finishes; a press at 12500
			// instead gives 2500, so it shows the toast again and records 12500.
			if (current - lastBackpressMillis < 2000) {
				finish();
			} else {
				lastBackpressMillis = System.currentTimeMillis();
				NToast.showToast(toast, this, R.string.exit_message, true);
			}
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.actionbar_back_btn:
			finish();
			break;
		case R.id.app_catalog_btn:
			Intent intent = new Intent(this, CatalogActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			FlurryAgentHelper.logEvent(FlurryEvent.GNB_DODOL);
			break;
		default:
			break;
		}
	}

	public void onClickedSelectBackButton(View view) {
		isSelectMode = false;
		switchMode();
		FlurryAgentHelper.logEvent(FlurryEvent.GRD_MULTI_SELECT_BACK);
	}

	public void onClickedCheckButton(View view) {
		// With no images there is nothing to select, so the toggle is ignored.
		if (imageAdapter.getCount() == 0) {
			return;
		}

		isSelectMode = !isSelectMode;
		switchMode();
	}

	private void showDetailImage(final View view, int position) {
		((ImageView) view.findViewById(R.id.selected_background)).setVisibility(View.VISIBLE);

		Intent intent = new Intent(this, ManageActivity.class);
		// Only the grid position is passed, so ManageActivity must resolve it against the same
		// image list.
		intent.putExtra(ScreenshotConstants.EXTRA_IMAGE_POSITION, position);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				((ImageView) view.findViewById(R.id.selected_background)).setVisibility(View.GONE);
			}
		}, 200);
	}

	private void sendImage(int position) {
		CaptureImage captureImage = (CaptureImage) imageAdapter.getItem(position);
		Uri uri = Uri.fromFile(new File(captureImage.getImagePath()));
		// The result intent carries the file URI as its data and is delivered to the caller when
		// onItemClick then finishes the activity.
		Intent intent = new Intent(Intent.ACTION_SEND, uri);
		this.setResult(RESULT_OK, intent);
	}

	private void selectMultiImage(int pos) {
		boolean select = imageAdapter.toggleItemChecked(pos);
		// toggleItemChecked reports whether the item is now selected, so the count goes up
		// on a select and down on a deselect.
		selectedCount = select ? selectedCount + 1 : selectedCount - 1;
		setSelectedImageCount();

		FlurryAgentHelper.logEvent(FlurryEvent.GRD_MULTI_SELECT);
	}

	private AdapterView.OnItemLongClickListener gridItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// A long press only enters select mode; while already selecting it does nothing. It
			// checks the pressed item before switchMode so the count text shows 1. Returning true
			// consumes the event.
			if (!isSelectMode) {
				isSelectMode = true;
				selectMultiImage(position);
				switchMode();
			}
			return true;
		}
	};

	private AdapterView.OnItemClickListener gridItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View imageView, int position, long id) {

			// Taps are ignored unless the grid is backed by the image adapter.
			if (!(parent.getAdapter() instanceof GridviewImageAdapter)) {
				return;
			}
			if (isSelectMode) {
				selectMultiImage(position);
			} else {
				if (isActionGetContent) {
					sendImage(position);
					finish();
				} else {
					showDetailImage(imageView, position);
				}
			}
		}
	};

	public static class AddCaptureImageFolder extends SherlockDialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);

			LinearLayout layout = (LinearLayout) inflater.inflate(
					R.layout.dialog_add_capture_image_folder, null);

			final EditText input = (EditText) layout.findViewById(R.id.input_edit);
			// A plain Dialog with the app theme and the inflated layout, instead of an
			// AlertDialog.
			final Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog);

			layout.findViewById(R.id.btn_add_folder_cancel).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getDialog().dismiss();
					SystemUtil.hideKeyboard(ScreenshotApplication.getContext(), input);
				}
			});
			layout.findViewById(R.id.btn_add_folder_ok).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String screenCaptureFolderName = input.getText().toString();

					// The first candidate folder that exists wins, and its absolute path and the
					// typed name are both stored. Casting getActivity() means this fragment must
					// be hosted by MainActivity to reload the grid.
					for (String capturePrefix : ScreenCaptureFolderPrefix) {
						File targetFolder = new File(capturePrefix + screenCaptureFolderName);
						if (targetFolder.exists()) {
							ScreenshotInfo.setScreenCaptureFolder(targetFolder.getAbsolutePath());
							ScreenshotInfo.setScreenCaptureFolderName(screenCaptureFolderName);
							((MainActivity) getActivity()).reloadData();
							dialog.dismiss();
							SystemUtil.hideKeyboard(ScreenshotApplication.getContext(), input);
							return;
						} 
					}
					
					// When no candidate exists, the user gets a toast and the dialog still closes;
					// nothing is stored.
					NToast.showToast(toast, ScreenshotApplication.getContext(),
							R.string.not_found_capture_image_folder, false);
					dialog.dismiss();
					SystemUtil.hideKeyboard(ScreenshotApplication.getContext(), input);

				}
			});

			dialog.setContentView(layout);
			// The keyboard is requested 300 ms later, after the dialog has been shown.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					SystemUtil.showKeyboard(ScreenshotApplication.getContext(), input);
				}
			}, 300);
			return dialog;
		}
	}

	/**
	 * Filled by reloadData and handed to the adapter.
	 */
	ArrayList<CaptureImage> imageList;

	public void onClickedAddCaptureImageFolder(View v) {

		FlurryAgentHelper.logEvent(FlurryEvent.GRD_ADD_CAPTURE_IMAGE_FOLDER);

		newFragment = new AddCaptureImageFolder();
		newFragment.show(getSupportFragmentManager(), "addCaptureImageFolder");

	}

	DialogFragment newFragment;

	public void onClickedServiceSwitchButton(View v) {

		ScreenshotInfo.setServiceEnabled(!ScreenshotInfo.isServiceEnabled());
		serviceSwitchButton.setImageResource(ScreenshotInfo.isServiceEnabled() ? R.drawable.btn_on_normal
				: R.drawable.btn_off_normal);
		WidgetHelper.updateAllAppWidgets(this);
		FlurryAgentHelper.logEvent(FlurryEvent.GRD_SERVICE_SWITCH);
	}

	public void onClickedShareButton(View v) {
		ArrayList<CaptureImage> selectedImage = imageAdapter.getSeletedImages();

		// Sharing needs at least one selected image both by the adapter's count and in the
		// returned list.
		if (imageAdapter.getSelectedCount() <= 0 || selectedImage == null || selectedImage.size() < 1) {
			NToast.showToast(toast, this, R.string.no_select_image, true);
			return;
		}
		// Set before starting the chooser, so the next onResume keeps the list and selection.
		isNeedClear = false;
		Intent shareIntent = null;
		// One selection goes out as ACTION_SEND with a single EXTRA_STREAM URI; two or more go as
		// ACTION_SEND_MULTIPLE with a list of file URIs.
		if (imageAdapter.getSelectedCount() != 1) {
			shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			shareIntent.setType("image/*");

			ArrayList<Uri> imageUriList = new ArrayList<Uri>();
			for (CaptureImage captureImage : selectedImage) {
				imageUriList.add(Uri.fromFile(new File(captureImage.getImagePath())));
			}
			shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUriList);
		} else {
			shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(selectedImage.get(0).getImagePath())));
		}
		startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.title_share)));
		FlurryAgentHelper.logEvent(FlurryEvent.GRD_MULTI_SHARE);
	}

	public void onClickedDeleteButton(View v) {
		// Empty selections get a toast instead of the confirmation dialog.
		if (imageAdapter.getSelectedCount() <= 0) {
			NToast.showToast(toast, this, R.string.no_select_image, true);
			return;
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(R.string.delete_alert_message);
		dialog.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected void onPreExecute() {
						progressDialog = ProgressDialog.show(MainActivity.this, "",
								getString(R.string.deleting), false);
						// Message RQ_DELETE_IMAGE_TIMEOUT on mHandler dismisses the progress dialog
						// after 30 s even if the delete has not finished. dismissProgressDialog checks
						// isShowing, so whichever of this timer and onPostExecute runs second does
						// nothing. An earlier delete's timer is removed first, so it cannot close
						// this dialog.
						mHandler.removeMessages(RequestCode.RQ_DELETE_IMAGE_TIMEOUT);
						// DELETE_IMAGES_TIMEOUT is in seconds; multiplying by 1000 gives the delay
						// in milliseconds.
						mHandler.sendEmptyMessageDelayed(RequestCode.RQ_DELETE_IMAGE_TIMEOUT, ScreenshotConstants.DELETE_IMAGES_TIMEOUT * 1000);
					}

					@Override
					protected Void doInBackground(Void... params) {
						// Runs off the UI thread, so only the adapter's data is changed here;
						// views are refreshed in onPostExecute.
						imageAdapter.deleteSelectedImages();
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						updateViewsAfterDeleteImages();
					}
				}.execute();
			}
		});
		dialog.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});
		dialog.show();
		// Logged when the confirmation is shown, whether or not the user then confirms.
		FlurryAgentHelper.logEvent(FlurryEvent.GRD_MULTI_DELETE);
	}

	ProgressDialog progressDialog;

	private void updateViewsAfterDeleteImages() {
		// Resets the counter to 0 to match the adapter after deletion. showEmptyLayout then leaves
		// select mode if nothing remains.
		imageAdapter.notifyDataSetChanged();
		dismissProgressDialog();
		selectedCount = 0;
		setSelectedImageCount();
		showEmptyLayout();
	}

	private void dismissProgressDialog() {
		// Checking isShowing lets this be called from the timeout, after the delete, and from
		// onDestroy without dismissing twice.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
