/*
 * Shows a cropped image that a temporary file holds, whose path comes in an intent extra. The user
 * can hand the image to another app, share it, or save a copy into the capture folder. Saving
 * shows a progress dialog, copies the file, then runs a media scan whose completion closes the
 * dialog and shows a toast. A delayed handler message also closes the dialog if the scan never
 * reports back. Closing the screen deletes the temporary file.
 */
package com.peldatia.android.screenshot.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatia.android.screenshot.R;
import com.peldatia.android.screenshot.base.RequestCode;
import com.peldatia.android.screenshot.base.ScreenshotInfo;
import com.peldatia.android.screenshot.constant.ScreenshotConstants;
import com.peldatia.android.screenshot.log.FlurryAgentHelper;
import com.peldatia.android.screenshot.log.FlurryEvent;
import com.peldatia.android.screenshot.ui.base.BaseActivity;
import com.peldatia.android.screenshot.util.DisplayUtil;
import com.peldatia.android.screenshot.util.FileUtil;
import com.peldatia.android.screenshot.util.NToast;
import com.peldatia.android.screenshot.util.date.Datetime;
import com.peldatia.android.screenshot.util.image.ImageUtil;
import com.peldatia.android.screenshot.util.logger.LogTag;
import com.peldatia.android.screenshot.util.logger.NLog;

import java.io.File;

/**
 * 자르기 활성.
 */
public class CropActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read once in handleIntent; every button and finish use it.
	 */
	String cropImagePath;
	/**
	 * Being static, one Toast is shared by all instances and passed to NToast for both the success
	 * and the failure messages.
	 */
	private static Toast toast;
	ProgressDialog progressDialog;

	/**
	 * Created on the main thread with the activity, so the timeout message is handled there.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// RQ_CROP_IMAGE_SAVE_TIMEOUT is sent only by onClickedSaveButton, as the save timeout.
			case RequestCode.RQ_CROP_IMAGE_SAVE_TIMEOUT:
				// Harmless if the scan already closed the dialog, because dismissProgressDialog
				// checks isShowing.
				dismissProgressDialog();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_crop);
		initActionbar();
		// Must run before loadImage, which decodes the image at cropImagePath.
		handleIntent();
		loadImage();
	}

	/**
	 * ActionBar 초기화.
	 */
	@Override
	protected void initActionbar() {

		super.initActionbar();

		// The back button is hidden and a close icon is shown in its place; clicks on it reach
		// onClick, which finishes the activity.
		getSupportActionBar().getCustomView().findViewById(R.id.actionbar_back_btn).setVisibility(View.GONE);
		getSupportActionBar().getCustomView().findViewById(R.id.actionbar_btn_layout).setVisibility(View.VISIBLE);
		((ImageView) getSupportActionBar().getCustomView().findViewById(R.id.actionbar_btn)).setImageResource(R.drawable.selector_close);
		getSupportActionBar().getCustomView().findViewById(R.id.actionbar_btn_layout).setOnClickListener(this);

		((TextView) getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title)).setText(R.string.title_activity_crop);
	}

	/**
	 * 자른 이미지를 불러온다.
	 */
	private void loadImage() {
		ImageView cropImageView = (ImageView) findViewById(R.id.crop_image_view);

		// The image is decoded with sampling bounded by the display size, so a large crop is not
		// loaded at full resolution.
		Bitmap bitmap = ImageUtil.getImageWithMaxSizeSampling(cropImagePath, DisplayUtil.getDisplayWidth(), DisplayUtil.getDisplayHeight(), ScreenshotConstants.SAMPLE_SIZE_BIG_IMAGE)
				.getBitmap();

		cropImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		cropImageView.setImageBitmap(bitmap);
	}

	private void handleIntent() {
		cropImagePath = getIntent().getStringExtra(ScreenshotConstants.EXTRA_CROP_IMAGE_PATH);
	}

	/**
	 * 설정을 클릭하는 경우.
	 * 
	 * @param v
	 */
	public void onClickedSettingButton(View v) {
		Uri currentImageUri = Uri.fromFile(new File(cropImagePath));

		Intent intent = new Intent();
		// ACTION_ATTACH_DATA with an image type lets the user pick an app that uses the image
		// somewhere else.
		intent.setAction(Intent.ACTION_ATTACH_DATA);
		intent.setDataAndType(currentImageUri, "image/*");
		intent.putExtra("mimeType", "image/*");
		startActivity(intent);

		// Analytics
		FlurryAgentHelper.logEvent(FlurryEvent.CRP_SET);
	}

	/**
	 * 저장을 클릭하는 경우.
	 * 
	 * @param v
	 */
	public void onClickedSaveButton(View v) {

		progressDialog = ProgressDialog.show(this, "", getString(R.string.saving), false);
		// Fallback: message RQ_CROP_IMAGE_SAVE_TIMEOUT dismisses the dialog after 10 s even if the
		// scan never calls back.
		mHandler.sendEmptyMessageDelayed(RequestCode.RQ_CROP_IMAGE_SAVE_TIMEOUT, ScreenshotConstants.SAVE_IMAGE_TIMEOUT * 1000L);

		// The name is crop_<timestamp>.jpg. Because it does not end in .png, the capture
		// receiver's newest .png scan skips it.
		String toPath = ScreenshotInfo.getScreenCaptureFolder() + "/" + "crop" + "_"
				+ new Datetime(ScreenshotConstants.IGNORE_MILLI_SECOND).toString(ScreenshotConstants.CAMERA_IMAGE_NAME_PATTERN) + ".jpg";

		try {
			FileUtil.copyFile(cropImagePath, toPath);
			// The constructor connects right away; the scan and its callbacks follow
			// asynchronously, while the dialog stays up.
			new MyMediaScannerConnectionClient(this, new File(toPath), null);

		} catch (Exception e) {
			// On failure the dialog is closed and an error toast is shown, and the return skips
			// the save analytics event.
			NLog.error(LogTag.IMAGE_UTIL, "fail to save cropped image.", e);

			dismissProgressDialog();
			NToast.showToast(toast, this, R.string.fail_save_image, true);
			return;
		}

		// Analytics
		FlurryAgentHelper.logEvent(FlurryEvent.CRP_SAVE);
	}

	/**
	 * Dismiss ProgressDialog if it is shown.
	 */
	private void dismissProgressDialog() {
		// progressDialog is null before the first save, and isShowing makes repeat calls do
		// nothing, so both the timeout and the scan completion can call this.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 이미지 저장 결과를 Toast로 보여준다.
	 */
	private void showSavedImageToast() {

		// Posted to the UI thread because it is reached from the media scanner callback.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				NToast.showToast(toast, CropActivity.this, R.string.success_save_image, true);
			}
		});
	}

	class MyMediaScannerConnectionClient implements MediaScannerConnection.MediaScannerConnectionClient {

		private String mFilename;
		private String mMimetype;
		private MediaScannerConnection mConn;

		public MyMediaScannerConnectionClient(Context ctx, File file, String mimetype) {
			mFilename = file.getAbsolutePath();
			// Connecting leads to onMediaScannerConnected, which starts the scan; onScanCompleted
			// then disconnects and ends the save.
			mConn = new MediaScannerConnection(ctx, this);
			mConn.connect();
		}

		@Override
		public void onMediaScannerConnected() {
			// mMimetype is null here, so the scanner infers the type from the file extension.
			mConn.scanFile(mFilename, mMimetype);
		}

		@Override
		public void onScanCompleted(String path, Uri uri) {

			mConn.disconnect();

			dismissProgressDialog();
			showSavedImageToast();
		}
	}

	/**
	 * 공유 버튼을 클릭하는 경우.
	 * 
	 * @param v
	 */
	public void onClickedShareButton(View v) {

		Uri currentImageUri = Uri.fromFile(new File(cropImagePath));

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		// The file URI is sent as EXTRA_STREAM, and the chooser lets the user pick the target app.
		intent.putExtra(Intent.EXTRA_STREAM, currentImageUri);
		startActivity(Intent.createChooser(intent, getResources().getString(R.string.title_share)));

		// Analytics
		FlurryAgentHelper.logEvent(FlurryEvent.CRP_SHARE);
	}

	/**
	 * Called when close activity.
	 * 
	 * Now delete old temporary file.
	 */
	@Override
	public void finish() {
		super.finish();

		// 임시저장 파일 삭제..
		File tempCropFile = new File(cropImagePath);
		// Only the temporary crop is deleted; a copy saved into the capture folder is a separate
		// file and stays. The result of delete is not checked.
		tempCropFile.delete();
		// Applies the slide-down exit animation in place of the default transition.
		overridePendingTransition(R.anim.slide_top_to_bottom_a, R.anim.slide_top_to_bottom_b);
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		switch (id) {
		// Only the action bar close button is handled here.
		case R.id.actionbar_btn_layout:
			finish();
			break;

		default:
			break;
		}
	}

}
