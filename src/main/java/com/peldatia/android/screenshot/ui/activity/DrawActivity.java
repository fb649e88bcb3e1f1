/*
 * Lets the user draw over an image whose path arrives in the launch intent, then save or share the
 * result as a JPEG. onCreate wires the views in a fixed order, because the drawing view needs both
 * the image path and the color adapter before it can be set up. The palette and brush-size menus
 * toggle each other, and an arrow sits under the active menu button; touching the image hides
 * both. Saving writes the view's drawing cache to a timestamped file and asks the media scanner to
 * index it; the progress dialog closes either when the scan completes or when a delayed handler
 * message fires. Sharing writes to one temp file, which onDestroy deletes.
 */
package com.peldatia.android.screenshot.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatia.android.screenshot.R;
import com.peldatia.android.screenshot.base.RequestCode;
import com.peldatia.android.screenshot.base.ScreenshotInfo;
import com.peldatia.android.screenshot.constant.ScreenshotConstants;
import com.peldatia.android.screenshot.log.FlurryAgentHelper;
import com.peldatia.android.screenshot.log.FlurryEvent;
import com.peldatia.android.screenshot.ui.adapter.HorizontalColorListAdapter;
import com.peldatia.android.screenshot.ui.base.BaseActivity;
import com.peldatia.android.screenshot.ui.custom.DrawImageView;
import com.peldatia.android.screenshot.ui.custom.HorizontalListView;
import com.peldatia.android.screenshot.util.DisplayUtil;
import com.peldatia.android.screenshot.util.FileUtil;
import com.peldatia.android.screenshot.util.NToast;
import com.peldatia.android.screenshot.util.date.Datetime;
import com.peldatia.android.screenshot.util.image.ImageUtil;

import java.io.File;

public class DrawActivity extends BaseActivity implements View.OnClickListener {

    String imagePath;
    HorizontalColorListAdapter colorListAdapter;
    LinearLayout brushSizeMenuBar;
    FrameLayout drawLayout;
    HorizontalListView horizontalColorMenuBar;

    ImageView selectMenuArrow;
    DrawImageView drawImageView;
    ProgressDialog progressDialog;

    /**
     * Built once when the activity is constructed, so every share in this activity's lifetime
     * overwrites the same file rather than creating a new timestamped one.
     */
    private String tempFilePathForShare = ScreenshotInfo.getScreenCaptureFolder() + "/" + "draw" + "_" + new Datetime(ScreenshotConstants.IGNORE_MILLI_SECOND).toString(ScreenshotConstants.CAMERA_IMAGE_NAME_PATTERN) + ".jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw);

        initActionbar();
        // Must run before initDrawImageView, which reads imagePath to measure and load the bitmap.
        getIntentExtra();
        // Must also precede initDrawImageView, which reads the default brush color from
        // colorListAdapter.
        initHorizontalColorMenuBar();
        initDrawImageView();

        drawLayout = (FrameLayout) findViewById(R.id.draw_layout);
        selectMenuArrow = (ImageView) findViewById(R.id.select_menu_arrow);

        initBrushSizeMenuBar();
    }

    /**
     * Static, so it is shared by every DrawActivity instance; its only use is being passed to
     * NToast.showToast.
     */
    private static Toast toast;

    ImageView brushSizePreview;
    GradientDrawable brushSizePreviewDrawable;
    SeekBar brushSizeSeekbar;
    TextView brushSizeText;

    private void initBrushSizeMenuBar () {
        brushSizeMenuBar = (LinearLayout) findViewById(R.id.brush_size_menu);
        brushSizeSeekbar = (SeekBar) findViewById(R.id.brush_size_seekbar);
        brushSizeSeekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        brushSizePreview = (ImageView) findViewById(R.id.brush_size_preview);

        GradientDrawable brushSizePreviewDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.brush_size_preview);
        // 14 px matches the line size set in initDrawImageView; the seek bar listener later keeps
        // both the preview size and the line size at twice the progress.
        brushSizePreviewDrawable.setSize(14,14);
        brushSizePreview.setImageDrawable(brushSizePreviewDrawable);

        brushSizeText = (TextView) findViewById(R.id.brush_size_text);
        // The label shows the DEFAULT_BRUSH_SIZE constant, not a value read back from the seek
        // bar.
        brushSizeText.setText(Integer.toString(ScreenshotConstants.DEFAULT_BRUSH_SIZE));
    }

    private void initHorizontalColorMenuBar() {
        horizontalColorMenuBar = (HorizontalListView) findViewById(R.id.select_color_menu);
        colorListAdapter = new HorizontalColorListAdapter(this);
        horizontalColorMenuBar.setAdapter(colorListAdapter);
        horizontalColorMenuBar.setOnItemClickListener(onColorItemClickListener);
    }

    private void initDrawImageView() {
        drawImageView = (DrawImageView) findViewById(R.id.draw_image_view);
        // Enabled so that getDrawingCache in the save and share handlers returns a bitmap of the
        // image together with the drawn strokes.
        drawImageView.setDrawingCacheEnabled(true);

        int[] drawImageSize = calculateDrawImageSize();
        // The returned size is the bitmap actually loaded, so the view is laid out exactly that
        // size and centered in the frame.
        int[] imageBitmapSize =  drawImageView.setImagePath(imagePath, drawImageSize[0], drawImageSize[1]);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageBitmapSize[0], imageBitmapSize[1]);
        params.gravity = Gravity.CENTER;
        drawImageView.setLayoutParams(params);

        drawImageView.setOnTouchListener(onTouchListener);

        String color = (String) colorListAdapter.getItem(ScreenshotConstants.DEFAULT_BRUSH_COLOR_INDEX); // 첫번째는 지우기 메뉴이므로 두번째 부터 시작
        drawImageView.colorChanged(Color.parseColor(color));
        drawImageView.setLineSize(14);
    }

    /**
     * Landscape images (width > height) are fitted to the display width. Everything else, squares
     * included, is fitted to the display height minus 110 dp. For example, 1000x500 on a 1080-wide
     * display gives 1080x540. With 720x1280, a 1920 display height and 330 px for 110 dp, the
     * height is 1590 and the width is 720*1590/1280 = 894 after integer truncation.
     */
    private int[] calculateDrawImageSize() {
        int[] imageBitmapSize = ImageUtil.getBitmapSize(imagePath);
        int width = 0;
        int height = 0;
        if (imageBitmapSize[0] > imageBitmapSize[1]) {
            width = DisplayUtil.getDisplayWidth();
            height = imageBitmapSize[1] * width / imageBitmapSize[0];
        } else {
            height = DisplayUtil.getDisplayHeight() - DisplayUtil.getPixelFromDP(110);
            width = imageBitmapSize[0] * height / imageBitmapSize[1];
        }
        return new int[] {width, height};
    }

    private void getIntentExtra() {
        imagePath = getIntent().getStringExtra(ScreenshotConstants.EXTRA_IMAGE_PATH_FOR_DRAW);
    }

    @Override
    protected void initActionbar() {
        super.initActionbar();
        // hide left back btn
        getSupportActionBar().getCustomView().findViewById(R.id.actionbar_back_btn).setVisibility(View.GONE);

        // show close btn
        getSupportActionBar().getCustomView().findViewById(R.id.actionbar_btn_layout).setVisibility(View.VISIBLE);
        ((ImageView) getSupportActionBar().getCustomView().findViewById(R.id.actionbar_btn)).setImageResource(R.drawable.selector_close);
        // The close button's click is routed to onClick, which finishes the activity.
        getSupportActionBar().getCustomView().findViewById(R.id.actionbar_btn_layout).setOnClickListener(this);

        ((TextView) getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title)).setText(R.string.title_activity_draw);
    }

    public void onClickedBrushSizeButton (View v) {
        // Visibility is read before any change, so each press flips the brush menu between shown
        // and gone.
        boolean showMenu = !brushSizeMenuBar.isShown();
        // In a FrameLayout, the child brought to front draws above its overlapping siblings, so
        // the menu appears over the image.
        drawLayout.bringChildToFront(drawLayout.findViewById(R.id.brush_size_menu));
        horizontalColorMenuBar.setVisibility(View.INVISIBLE);
        brushSizeMenuBar.setVisibility(showMenu ? View.VISIBLE : View.GONE);
        // isShown is true only if the view and all its ancestors are visible, so the arrow appears
        // only when the menu really ended up on screen.
        selectMenuArrow.setVisibility(brushSizeMenuBar.isShown() ? View.VISIBLE : View.INVISIBLE);
        setColorMenuArrowLayoutMargin(ORLDER_BRUSH_SIZE_MENU);
    }

    public void onClickedPaletteButton(View v) {
        boolean showMenu = !horizontalColorMenuBar.isShown();
        drawLayout.bringChildToFront(drawLayout.findViewById(R.id.select_color_menu));
        brushSizeMenuBar.setVisibility(View.INVISIBLE);
        horizontalColorMenuBar.setVisibility(showMenu ? View.VISIBLE : View.GONE);
        selectMenuArrow.setVisibility(horizontalColorMenuBar.isShown() ? View.VISIBLE : View.INVISIBLE);
        setColorMenuArrowLayoutMargin(ORLDER_PALETTE_MENU);
    }

    /**
     * Slot positions of the palette and brush-size buttons in a bar of MENU_COUNT equal-width
     * buttons, used to center the arrow under the pressed one.
     */
    private final int ORLDER_PALETTE_MENU = 1;
    private final int ORLDER_BRUSH_SIZE_MENU = 2;
    private final int MENU_COUNT = 5;
    private final int MENU_WIDTH = DisplayUtil.getDisplayWidth() / MENU_COUNT;
    /**
     * The seek bar listener clamps progress to this 1..20 range.
     */
    private final int MIN_BRUSH_SIZE = 1;
    private final int MAX_BRUSH_SIZE = 20;

    /**
     * Left margin = MENU_WIDTH * order - MENU_WIDTH / 2, the center of that slot. On a 1080 px
     * display MENU_WIDTH is 216, so the palette (order 1) gives 108 and the brush size (order 2)
     * gives 324. The arrow is only moved while it is visible.
     */
    private void setColorMenuArrowLayoutMargin(int order) {

        if (selectMenuArrow.isShown()) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(MENU_WIDTH * order - (MENU_WIDTH / 2),DisplayUtil.getPixelFromDP(-7.33f),0,0);
            selectMenuArrow.setLayoutParams(lp);
        }

    }

    public void onClickedClearAllButton(View v) {
        drawImageView.clearAll();
        // Redraws so the cleared strokes disappear at once.
        drawImageView.invalidate();
    }

    public void onClickedSaveButton(View v) {
        progressDialog = ProgressDialog.show(this,"",getString(R.string.saving),false);
        // If the scan callback never arrives, this message dismisses the dialog after
        // SAVE_IMAGE_TIMEOUT seconds. A late message finds the dialog not showing and does
        // nothing.
        mHandler.sendEmptyMessageDelayed(RequestCode.RQ_DRAW_IMAGE_SAVE_TIMEOUT, ScreenshotConstants.SAVE_IMAGE_TIMEOUT*1000);
        String scanFilePath = ScreenshotInfo.getScreenCaptureFolder() + "/" + "draw" + "_" + new Datetime(ScreenshotConstants.IGNORE_MILLI_SECOND).toString(ScreenshotConstants.CAMERA_IMAGE_NAME_PATTERN) + ".jpg";
        // Encoding and writing happen synchronously on the UI thread at quality 100.
        ImageUtil.saveJpegDataToFile(scanFilePath, drawImageView.getDrawingCache(), 100);
        // Dropping the cache forces the next getDrawingCache to rebuild it with any newer strokes.
        drawImageView.destroyDrawingCache();
        new MyMediaScannerConnectionClient(DrawActivity.this, new File(scanFilePath), null);
    }

    /**
     * Connects in its constructor; once connected it scans the file, and on completion it
     * disconnects, closes the progress dialog and shows the saved toast.
     */
    class MyMediaScannerConnectionClient implements MediaScannerConnection.MediaScannerConnectionClient {

        private MediaScannerConnection mConn;

        private String mFilename;
        private String mMimetype;

        public MyMediaScannerConnectionClient(Context ctx, File f, String mimetype) {
            mFilename = f.getAbsolutePath();

            mConn = new MediaScannerConnection(ctx, this);
            mConn.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            mConn.scanFile(mFilename, mMimetype);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            mConn.disconnect();
            dismissProgressDialog();
            showSavedImageToast();
        }
    }

    private void showSavedImageToast() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NToast.showToast(toast, DrawActivity.this, R.string.success_save_image, true);
            }
        });
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void onClickedShareButton(View v) {
        // No progress dialog here; the JPEG is written synchronously before the chooser opens,
        // replacing any earlier share file.
        ImageUtil.saveJpegDataToFile(tempFilePathForShare, drawImageView.getDrawingCache(), 100);
        drawImageView.destroyDrawingCache();
        Uri currentImageUri = Uri.fromFile(new File(tempFilePathForShare));

        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, currentImageUri);
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.title_share)));
        FlurryAgentHelper.logEvent(FlurryEvent.IMG_SHARE);
    }

    @Override
    protected void onDestroy() {
        // Removes the share file when the activity is destroyed.
        FileUtil.delete(tempFilePathForShare);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the action bar close button is registered with this listener.
        switch (v.getId()) {
            case R.id.actionbar_btn_layout:
                finish();
                break;
        }
    }

    /**
     * Created during construction on the main thread, so the timeout message is handled there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RequestCode.RQ_DRAW_IMAGE_SAVE_TIMEOUT: dismissProgressDialog(); break;
            }
        }
    };

    AdapterView.OnItemClickListener onColorItemClickListener =  new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tells the adapter which entry to mark as selected.
            colorListAdapter.setSelectPostion(position);
            // Position 0 is the eraser entry; every other position holds a color string that
            // Color.parseColor turns into the brush color.
            if (position == 0) {
                drawImageView.setRemoveMode();
            } else {
                drawImageView.setDrawMode();
                String color = (String) colorListAdapter.getItem(position);
                drawImageView.colorChanged(Color.parseColor(color));
            }
        }
    };
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Any touch on the image closes both menus and the arrow.
            horizontalColorMenuBar.setVisibility(View.GONE);
            brushSizeMenuBar.setVisibility(View.GONE);
            selectMenuArrow.setVisibility(View.INVISIBLE);
            // Returning false leaves the event unconsumed, so DrawImageView's own touch handling
            // still runs and the stroke is drawn.
            return false;
        }
    };

    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // An out-of-range value is snapped with setProgress, which calls this listener again
            // with the clamped value, and that call updates the brush.
            if (progress < MIN_BRUSH_SIZE) {
                seekBar.setProgress(MIN_BRUSH_SIZE);
            } else if (progress > MAX_BRUSH_SIZE) {
                seekBar.setProgress(MAX_BRUSH_SIZE);
            } else {
                // Line width, preview diameter and label all follow the progress: for example,
                // progress 5 gives a 10 px line, a 10x10 preview and the text "5".
                drawImageView.setLineSize(progress * 2);
                brushSizeText.setText(Integer.toString(progress));
                GradientDrawable gd = (GradientDrawable) getResources().getDrawable(R.drawable.brush_size_preview);
                gd.setSize(progress*2, progress*2);
                brushSizePreview.setImageDrawable(gd);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
}
