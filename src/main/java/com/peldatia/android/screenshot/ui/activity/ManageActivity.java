/*
 * Shows the captured screenshots in a swipeable pager with a matching horizontal thumbnail strip,
 * and offers actions on the image being shown: set as, crop, draw, share and delete. onResume
 * reloads the image list from the content resolver into both adapters, unless the set-as or share
 * handler cleared isNeedClear before leaving, and then selects and scrolls to selectImagePosition.
 * Pager swipes and thumbnail taps both go through showHorizontalImageSelectBox, which moves the
 * highlight and records selectImagePosition, while currentImagePosition follows the pager page and
 * is the index every action reads. Deletion runs on an AsyncTask behind a progress dialog that a
 * delayed handler message can also close.
 */
package com.peldatia.android.screenshot.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldatia.android.screenshot.R;
import com.peldatia.android.screenshot.base.RequestCode;
import com.peldatia.android.screenshot.base.ScreenshotInfo;
import com.peldatia.android.screenshot.constant.ScreenshotConstants;
import com.peldatia.android.screenshot.image.ImageSelectOptions;
import com.peldatia.android.screenshot.log.FlurryAgentHelper;
import com.peldatia.android.screenshot.log.FlurryEvent;
import com.peldatia.android.screenshot.ui.adapter.HorizontalListImageThumbnailAdapter;
import com.peldatia.android.screenshot.ui.adapter.ImagePageAdapter;
import com.peldatia.android.screenshot.ui.base.BaseActivity;
import com.peldatia.android.screenshot.ui.bean.CaptureImage;
import com.peldatia.android.screenshot.ui.custom.HorizontalListView;
import com.peldatia.android.screenshot.util.CommonUtil;
import com.peldatia.android.screenshot.util.DisplayUtil;
import com.peldatia.android.screenshot.util.FileUtil;
import com.peldatia.android.screenshot.util.date.Datetime;
import com.peldatia.android.screenshot.util.image.ImageSelectUtils;
import com.peldatia.android.screenshot.util.image.ImageUtil;
import com.peldatia.android.screenshot.util.image.ImageViewHolder;
import com.peldatia.android.screenshot.util.logger.LogTag;
import com.peldatia.android.screenshot.util.logger.NLog;

import java.io.File;
import java.util.ArrayList;

public class ManageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * When false, the next onResume keeps the current list and adapters instead of reloading; the
     * set-as and share handlers clear it before leaving, and every onResume that reaches its end
     * sets it back to true.
     */
    private boolean isNeedClear = true;

    ImagePageAdapter imagePageAdapter = null;

    HorizontalListImageThumbnailAdapter thumbnailAdapter;

    ArrayList<CaptureImage> imageList;

    /**
     * Pixel width of one thumbnail, used with visibleImageCount to turn thumbnail indexes into
     * scroll offsets.
     */
    int thumbnailImageWidth;
    /**
     * Number of whole thumbnails that fit across the display, by integer division, e.g. 1080 / 200
     * = 5.
     */
    int visibleImageCount;
    /**
     * Index of the pager page now shown; every image action and delete reads it.
     */
    int currentImagePosition = 0;
    /**
     * Index of the highlighted thumbnail; starts from the intent extra and is restored on reload.
     */
    int selectImagePosition;
    /**
     * Chooses which actionbar buttons initActionbar shows.
     */
    boolean fromReceiver = false;

    ViewPager imageViewPager;
    HorizontalListView thumbnailImageList;

    private LinearLayout manageLayout;
    private LinearLayout emptyLayout;

    /**
     * Output Uri for the crop request, created in onClickedCropButton and read back in
     * onActivityResult, so it must outlive the round trip to the crop activity.
     */
    Uri cropImageUri;

    int mMaxWidth;
    int mMaxHeight;

    /**
     * Shown while a delete runs; both onPostExecute and the timeout message close it, and
     * dismissProgressDialog makes the second close a no-op.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_manage);

        ScreenshotInfo.initScreenshotFolderInfo();

        // Must run before initActionbar, which reads fromReceiver.
        getIntentExtra();
        initActionbar();

        thumbnailImageWidth = getResources().getDimensionPixelOffset(R.dimen.horizontal_image_view_width);
        // Computed once here and reused by every scroll calculation.
        visibleImageCount = DisplayUtil.getDisplayWidth() / thumbnailImageWidth;

        manageLayout = (LinearLayout) findViewById(R.id.manage_layout);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        imageViewPager = (ViewPager) findViewById(R.id.capture_image_view_pager);
        imageViewPager.setOnPageChangeListener(pageChangedListener);

        thumbnailImageList = (HorizontalListView) findViewById(R.id.thumbnail_image_list);
        thumbnailImageList.setOnItemClickListener(onHorizontalItemClickListener);
        // Pauses thumbnail fetching while the strip is flinging and resumes it on any other scroll
        // state, so fast scrolls don't start loads for thumbnails that fly past.
        thumbnailImageList.setOnScrollStateChangedListener(new HorizontalListView.OnScrollStateChangedListener() {
            @Override
            public void onScrollStateChanged(HorizontalListView.OnScrollStateChangedListener.ScrollState scrollState) {
                if (scrollState == ScrollState.SCROLL_STATE_FLING) {
                    thumbnailAdapter.setFetcherPauseWork(true);
                } else {
                    thumbnailAdapter.setFetcherPauseWork(false);
                }
            }
        });
    }

    private void getIntentExtra() {
        Intent intent = getIntent();
        // Defaults to the first image when no position is passed.
        selectImagePosition = intent.getIntExtra(ScreenshotConstants.EXTRA_IMAGE_POSITION, 0);
        fromReceiver = intent.getBooleanExtra(ScreenshotConstants.EXTRA_FROM_RECEIVER, false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears the exit-early flag on both fetchers before any loading starts again.
        if (thumbnailAdapter != null) {
            thumbnailAdapter.setFetcherExitTasksEarly(false);
        }

        if (imagePageAdapter != null) {
            imagePageAdapter.setFetcherExitTasksEarly(false);
        }

        // Clears both adapters and reloads the list, so images added or removed while away are
        // shown.
        if (isNeedClear) {
            clearData();
            imageList = ImageUtil.getCaptureImageList(getContentResolver());

            // The adapter is built only on the first resume; later reloads hand the new list to
            // the same adapter, and the offscreen limit keeps two pages on each side of the
            // current one.
            if (imagePageAdapter == null) {
                imagePageAdapter = new ImagePageAdapter(getApplicationContext(), imageList, getSupportFragmentManager());
                imageViewPager.setAdapter(imagePageAdapter);
                imageViewPager.setOffscreenPageLimit(2);
            } else {
                imagePageAdapter.setImageList(imageList);
                imagePageAdapter.notifyDataSetChanged();
            }

            // With no images the empty layout replaces the pager and the method returns before the
            // thumbnail adapter is created, so thumbnailAdapter can still be null afterwards.
            if (CommonUtil.isEmptyList(imageList)) {
                showEmptyLayout();
                super.onResume();
                return;
            } else {
                hideEmptyLayout();
            }

            // A stored position past the end, e.g. after images were removed elsewhere, falls back
            // to the first image.
            if (selectImagePosition >= imageList.size()) {
                selectImagePosition = 0;
                currentImagePosition = 0;
            }

            imageViewPager.setCurrentItem(selectImagePosition);

            if (thumbnailAdapter == null) {
                thumbnailAdapter = new HorizontalListImageThumbnailAdapter(this, imageList, getSupportFragmentManager());
                thumbnailImageList.setAdapter(thumbnailAdapter);
            } else {
                thumbnailAdapter.setImageList(imageList);
                thumbnailAdapter.notifyDataSetChanged();
            }
            thumbnailAdapter.setSelectItem(selectImagePosition);

            // Scrolls the strip to the block of visibleImageCount thumbnails holding the
            // selection, e.g. selection 7 with 5 visible gives block 1 and an offset of 1 * 5 *
            // width, so thumbnails 5 to 9 show.
            int visibleStartPosition = 0;
            if (selectImagePosition > 0) {
                visibleStartPosition = selectImagePosition / visibleImageCount;
            }
            thumbnailImageList.scrollTo(visibleStartPosition * visibleImageCount * thumbnailImageWidth);
        }

        isNeedClear = true;
    }

    @Override
    public void onPause() {
        // Stops both fetchers while hidden; onResume clears their exit-early flag again.
        super.onPause();

        if (thumbnailAdapter != null) {
            thumbnailAdapter.stopFetcher();
        }
        if (imagePageAdapter != null) {
            imagePageAdapter.stopFetcher();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes both fetcher caches once the activity is gone.
        if (thumbnailAdapter != null) {
            thumbnailAdapter.closeFetcherCache();
        }
        if (imagePageAdapter != null) {
            imagePageAdapter.closeFetcherCache();
        }
    }

    @Override
    public void onBackPressed() {
        // Routed through finish so the back key also gets the slide-out transition.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit path calls finish, so all of them slide out to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void clearData() {
        // Empties both adapters before onResume loads a fresh list.
        if (imagePageAdapter != null) {
            imagePageAdapter.clear();
        }
        if (thumbnailAdapter != null) {
            thumbnailAdapter.clear();
        }
    }

    private void showEmptyLayout() {
        manageLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void hideEmptyLayout() {
        manageLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * 가로 리스트 이미지에서 선택되었음을 표시
     *
     * @param cancelPostion 선택 표시를 취소할 위치
     * @param selectPosition 선택 표시를 적용할 위치
     */
    private void showHorizontalImageSelectBox(int cancelPostion, int selectPosition) {
        // Does nothing while the strip has no thumbnails; otherwise scrolls the strip, moves the
        // highlight from cancelPostion to selectPosition and stores the new index. Callers pass
        // currentImagePosition as the old one before it is updated.
        if (thumbnailAdapter == null || thumbnailAdapter.getCount() == 0) {
            return;
        } else {
            if (thumbnailImageList != null) {
                scrollHorizontalImage(selectPosition);
            }
            thumbnailAdapter.cancelSelectItem(cancelPostion);
            thumbnailAdapter.setSelectItem(selectPosition);
            thumbnailAdapter.notifyDataSetChanged();

            selectImagePosition = selectPosition;
        }
    }

    /**
     * 선택된 이미지가 보이도록 가로 리스트 이미지를 스크롤
     *
     * @param selectPosition 선택된 이미지 위치
     */
    private void scrollHorizontalImage(final int selectPosition) {

        // Posted as a later main-thread message instead of running inline, so it reads the strip's
        // children after the current call returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The rightmost visible thumbnail's index comes from its view holder tag; the
                // leftmost is derived from the visible count, e.g. right 9 with 5 visible gives
                // left 5.
                int visibleLastRightPosition = ((ImageViewHolder) thumbnailImageList.getRightmostChild().getTag()).position;
                int visibleLastLeftPosition = visibleLastRightPosition - visibleImageCount + 1;
                // 현재 화면에 보이는 이미지 범위에 바로 앞 이미지까지 포함해서 이전/다음 이미지가 포함되어 있을때
                // --> 이전/다음 이미지만 스크롤
                if (selectPosition <= (visibleLastRightPosition + 1) && selectPosition >= (visibleLastLeftPosition - 1)) {
                    // Selection one past the right edge, e.g. 10, scrolls so 6 becomes the
                    // leftmost, showing 6 to 10.
                    if (selectPosition > visibleLastRightPosition) {
                        thumbnailImageList.scrollTo((visibleLastLeftPosition + 1) * thumbnailImageWidth);
                    } else if (selectPosition < visibleLastLeftPosition) {
                        thumbnailImageList.scrollTo(selectPosition * thumbnailImageWidth);
                    }
                } else {
                    // For a farther jump the strip snaps to the block containing the selection,
                    // the same way onResume places it.
                    int visibleStartPosition = 0;
                    if (selectPosition > 0) {
                        visibleStartPosition = selectPosition / visibleImageCount;
                    }
                    thumbnailImageList.scrollTo(visibleStartPosition * visibleImageCount * thumbnailImageWidth);
                }
            }
        });
    }

    @Override
    protected void initActionbar() {
        // When opened from the receiver the back button is hidden and the below line and grid-view
        // button are shown; otherwise the reverse.
        super.initActionbar();

        getSupportActionBar().getCustomView().findViewById(R.id.actionbar_back_btn)
                .setVisibility(fromReceiver ? View.GONE : View.VISIBLE);
        getSupportActionBar().getCustomView().findViewById(R.id.actionbar_back_btn).setOnClickListener(this);

        getSupportActionBar().getCustomView().findViewById(R.id.actionbar_below_line)
                .setVisibility(fromReceiver ? View.VISIBLE : View.GONE);

        getSupportActionBar().getCustomView().findViewById(R.id.actionbar_btn_layout)
                .setVisibility(!fromReceiver ? View.GONE : View.VISIBLE);
        ((ImageView) getSupportActionBar().getCustomView().findViewById(R.id.actionbar_btn))
                .setImageResource(R.drawable.selector_grid_view_button);
        getSupportActionBar().getCustomView().findViewById(R.id.actionbar_btn_layout).setOnClickListener(this);

        ((TextView) getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title))
                .setText(R.string.title_activity_manage);
    }

    /**
     * Back Button 이벤트 처리, Content Grid/Manage View 전환 버튼 이벤트 처리
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The grid button returns to MainActivity; CLEAR_TOP with SINGLE_TOP reuses an instance
        // already in the task and removes the activities above it, and this screen then finishes.
        switch (id) {
            case R.id.actionbar_back_btn:
                finish();
                break;
            case R.id.actionbar_btn_layout:
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * 현재 보여지는 위치에 대한 이미지의 Uri 반환
     */
    private Uri getCurrentImageUri() {
        // Reads the pager's current index, not the highlighted thumbnail, and builds a file Uri
        // from the image path.
        CaptureImage captureImage = imageList.get(currentImagePosition);
        return Uri.fromFile(new File(captureImage.getImagePath()));
    }

    /**
     * 배경이미지 설정 버튼 클릭시 설정 Intent 전달
     */
    public void onClickedSettingButton(View view) {
        // Leaves the list as it is on return, so the pager comes back on the same image.
        isNeedClear = false;
        Uri uri = getCurrentImageUri();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("mimeType", "image/*");
        startActivity(intent);
        FlurryAgentHelper.logEvent(FlurryEvent.IMG_SET);
    }

    /**
     * Crop Intent 로 이미지 Crop 요청
     */
    public void onClickedCropButton(View view) {
        ImageSelectOptions option = new ImageSelectOptions();
        // The crop output file goes in the image directory, named from the options' temp prefix,
        // an underscore, a timestamp in the camera name pattern and a .jpg suffix.
        cropImageUri = ImageSelectUtils.newTempImageUri(new File(FileUtil.getImageDir()), (option.getTempFilePrefix()) + "_" + new Datetime(ScreenshotConstants.IGNORE_MILLI_SECOND).toString(ScreenshotConstants.CAMERA_IMAGE_NAME_PATTERN) + ".jpg");
        Intent intent = ImageSelectUtils.getCropIntent(getCurrentImageUri(), cropImageUri, option);
        // Request code RQ_CROP_IMAGE must match the case in onActivityResult.
        startActivityForResult(intent, RequestCode.RQ_CROP_IMAGE);
        FlurryAgentHelper.logEvent(FlurryEvent.IMG_CROP);
    }

    /**
     * 그리기 버튼 클릭 되면 Draw Activity 시작
     */
    public void onClickedDrawButton(View view) {
        // Passes only the image path; DrawActivity opens the file itself.
        CaptureImage captureImage = imageList.get(currentImagePosition);

        Intent intent = new Intent(this, DrawActivity.class);
        intent.putExtra(ScreenshotConstants.EXTRA_IMAGE_PATH_FOR_DRAW, captureImage.getImagePath());
        startActivity(intent);
    }

    /**
     * 공유 버튼 클릭시 공유 Intent 생성
     */
    public void onClickedShareButton(View view) {
        // Same as set-as: the list is kept when returning from the chooser.
        isNeedClear = false;
        Uri uri = getCurrentImageUri();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("image/*");
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.title_share)));
        FlurryAgentHelper.logEvent(FlurryEvent.IMG_SHARE);
    }

    /**
     * 이미지 삭제 버튼 클릭시 Alert 창을 통해 삭제 확인 메시지 알려줌.
     */
    public void onClickedDeleteButton(View view) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(R.string.delete_alert_message);
        dialog.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // The delete runs off the main thread; onPreExecute shows the dialog and arms the
                // timeout, and onPostExecute updates both lists with the index that was deleted.
                new AsyncTask<Void, Void, Integer>() {

                    @Override
                    protected void onPreExecute() {
                        progressDialog = ProgressDialog.show(ManageActivity.this, "",
                                getString(R.string.deleting), false);
                        // 삭제가 끝나지 않아도 10초 후 진행 다이얼로그를 닫음
                        mHandler.sendEmptyMessageDelayed(RequestCode.RQ_DELETE_IMAGE_TIMEOUT, ScreenshotConstants.DELETE_IMAGE_TIMEOUT * 1000L);
                    }

                    @Override
                    protected Integer doInBackground(Void... params) {
                        return deleteImage();
                    }

                    @Override
                    protected void onPostExecute(Integer deleteImagePosition) {
                        updateViewsAfterDeleteImage(deleteImagePosition);
                    }
                }.execute();
            }
        });
        dialog.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        dialog.show();
        // Logged when the confirmation dialog appears, whether or not the user confirms.
        FlurryAgentHelper.logEvent(FlurryEvent.IMG_DELETE);
    }

    /**
     * 현재 위치의 이미지 삭제 후 삭제한 위치 반환
     */
    private int deleteImage() {
        NLog.debug(LogTag.TEST, "selectImagePosition:" + currentImagePosition);

        // Returned so onPostExecute removes the same index from both adapters.
        int deleteImagePosition = currentImagePosition;
        CaptureImage captureImage = imageList.get(deleteImagePosition);

        int deletedCount = 0;
        // First tries to delete the image's MediaStore row by its id, when an id is found for the
        // path.
        Long id = ImageUtil.getDeletedMediaId(captureImage.getImagePath());
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        if (id != null) {
            Uri deletedUri = ContentUris.withAppendedId(uri, id);
            deletedCount = getContentResolver().delete(deletedUri, null, null);
        }

        // If no row was removed, the file is deleted directly and a media scan of its path is
        // requested, so the media store catches up with the missing file.
        if (deletedCount == 0) {
            FileUtil.delete(captureImage.getImagePath());
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + captureImage.getImagePath())));
        }
        return deleteImagePosition;
    }

    private void updateViewsAfterDeleteImage(int deleteImagePosition) {
        // Closes the dialog if the timeout has not already done so.
        dismissProgressDialog();

        // Removing the same index from both adapters keeps the pager and the strip aligned.
        imagePageAdapter.removeItem(deleteImagePosition);
        thumbnailAdapter.removeItem(deleteImagePosition);

        // Deleting the first image stays at index 0 and re-highlights it explicitly; otherwise the
        // previous image is shown, e.g. deleting 3 moves to 2.
        if (deleteImagePosition - 1 < 0) {
            currentImagePosition = 0;
            selectImagePosition = 0;
            thumbnailAdapter.setSelectItem(selectImagePosition);
        } else {
            currentImagePosition = deleteImagePosition - 1;
            selectImagePosition = deleteImagePosition - 1;
        }
        imageViewPager.setCurrentItem(selectImagePosition);
        // The last image was deleted, so the empty layout replaces the pager.
        if (imagePageAdapter.getCount() == 0) {
            showEmptyLayout();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * 가로 리스트 이미지 클릭시 해당 이미지를 선택하는 리스너
     */
    AdapterView.OnItemClickListener onHorizontalItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The old highlight is the pager's current index; setCurrentItem then fires
            // onPageSelected when the page changes, which updates currentImagePosition.
            showHorizontalImageSelectBox(currentImagePosition, position);
            imageViewPager.setCurrentItem(position);
            FlurryAgentHelper.logEvent(FlurryEvent.TMB_SELECT);
        }
    };
    /**
     * 현재 선택된 이미지 pageChange 감지 (이미지를 좌/우로 스크롤 했을때 변경 감지)
     */
    ViewPager.OnPageChangeListener pageChangedListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The old index must be handed over before it is overwritten, or the previous
            // highlight would stay on.
            showHorizontalImageSelectBox(currentImagePosition, position);
            currentImagePosition = position;
        }

    };

    /**
     * Crop 완료 후 Crop 된 이미지로 CropActivity 시작
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A canceled or failed crop does nothing.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case RequestCode.RQ_CROP_IMAGE:
                // The cropped file written to cropImageUri is handed to CropActivity by path, with
                // a bottom-to-top transition.
                NLog.debug(LogTag.TEST, "cropImageUri.getPath():" + cropImageUri.getPath());
                Intent cropIntent = new Intent(this, CropActivity.class);
                cropIntent.putExtra(ScreenshotConstants.EXTRA_CROP_IMAGE_PATH, cropImageUri.getPath());
                startActivity(cropIntent);
                overridePendingTransition(R.anim.slide_bottom_to_top_a, R.anim.slide_bottom_to_top_b);
                break;
        }
    }

    /**
     * Closes the progress dialog when the delete timeout fires; if onPostExecute already closed
     * it, this does nothing.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == RequestCode.RQ_DELETE_IMAGE_TIMEOUT) {
                dismissProgressDialog();
            }
        }
    };
}
