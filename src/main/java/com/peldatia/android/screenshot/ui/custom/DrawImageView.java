package com.peldatia.android.screenshot.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.peldatia.android.screenshot.constant.ScreenshotConstants;
import com.peldatia.android.screenshot.image.ResizedBitmap;
import com.peldatia.android.screenshot.util.image.ImageUtil;

/**
 * Shows an image and draws finger strokes over it. The strokes live on a transparent layer the
 * size of the view that onDraw paints over the image, so the eraser clears strokes only and the
 * image underneath shows through again. The drawing cache therefore holds the image with the
 * strokes.
 */
public class DrawImageView extends ImageView {

    private final Paint drawPaint = newStrokePaint();
    private final Paint erasePaint = newStrokePaint();
    private final Path strokePath = new Path();

    private Bitmap strokeLayer;
    private Canvas strokeCanvas;

    private boolean removeMode = false;
    private float lastX;
    private float lastY;

    public DrawImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    private static Paint newStrokePaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    /**
     * Shows the image fitted into width×height and returns the shown bitmap's {width, height}.
     * The decoded bitmap is scaled to the size ResizedBitmap hopes for, because sample size 1
     * decodes at full size.
     */
    public int[] setImagePath(String path, int width, int height) {
        ResizedBitmap resizedBitmap = ImageUtil.getImageWithMaxSizeSampling(path, width, height, ScreenshotConstants.SAMPLE_SIZE_BIG_IMAGE);
        Bitmap bitmap = Bitmap.createScaledBitmap(resizedBitmap.getBitmap(),
                resizedBitmap.getHopefulReiszedBitmapWidth(), resizedBitmap.getHopefulResizedBitmapHeight(), true);
        // createScaledBitmap returns the same bitmap when the size already matches.
        if (bitmap != resizedBitmap.getBitmap()) {
            resizedBitmap.recycle();
        }
        setImageBitmap(bitmap);
        return new int[] {bitmap.getWidth(), bitmap.getHeight()};
    }

    public void colorChanged(int color) {
        drawPaint.setColor(color);
    }

    public void setLineSize(int size) {
        drawPaint.setStrokeWidth(size);
        erasePaint.setStrokeWidth(size);
    }

    /**
     * Touches erase strokes until setDrawMode.
     */
    public void setRemoveMode() {
        removeMode = true;
    }

    public void setDrawMode() {
        removeMode = false;
    }

    /**
     * Drops every stroke. The caller invalidates.
     */
    public void clearAll() {
        strokePath.reset();
        if (strokeLayer != null) {
            strokeLayer.eraseColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new layer starts empty; createBitmap rejects a zero size.
        if (w > 0 && h > 0) {
            strokeLayer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            strokeCanvas = new Canvas(strokeLayer);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (strokeLayer != null) {
            canvas.drawBitmap(strokeLayer, 0, 0, null);
        }
        // The stroke in progress goes onto the layer when the finger lifts; until then it is drawn
        // here. Erasing writes to the layer at once, since CLEAR here would clear the image too.
        if (!removeMode) {
            canvas.drawPath(strokePath, drawPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                strokePath.reset();
                strokePath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Curves through the midpoints, using each touch point as the control point.
                float midX = (lastX + x) / 2;
                float midY = (lastY + y) / 2;
                strokePath.quadTo(lastX, lastY, midX, midY);
                if (removeMode) {
                    // Erases segment by segment; the round caps cover the joints.
                    strokeCanvas.drawPath(strokePath, erasePaint);
                    strokePath.reset();
                    strokePath.moveTo(midX, midY);
                }
                break;
            case MotionEvent.ACTION_UP:
                strokePath.lineTo(x, y);
                strokeCanvas.drawPath(strokePath, removeMode ? erasePaint : drawPaint);
                strokePath.reset();
                break;
            default:
                return false;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}
