/*
 * Loads thumbnail bitmaps for the image cache. It first asks the gallery for a stored thumbnail of
 * the given kind and sample size. If there is none, it decodes the file itself, sampled to fit
 * maxWidth by maxHeight. Any failure yields the default image, and running out of memory also
 * clears the cache.
 */
package com.peldatia.android.screenshot.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.peldatia.android.screenshot.constant.ScreenshotConstants;
import com.peldatia.android.screenshot.image.ResizedBitmap;
import com.peldatia.android.screenshot.util.logger.LogTag;
import com.peldatia.android.screenshot.util.logger.NLog;

public class ThumbnailImageFetcher extends ImageResizer {

  int sampleSize;
  int imageType;
  int maxWidth = 0;
  int maxHeight = 0;
  String imagePath;
  ImageView.ScaleType scaleType;
  Context context;

  public ThumbnailImageFetcher(Context context, int imageType, int sampleSize, int maxWidth, int maxHeight) {
    // maxHeight is the single size value passed to the ImageResizer base.
    super(context, maxHeight);
    this.context = context;
    this.imageType = imageType;
    this.sampleSize = sampleSize;
    this.maxWidth = maxWidth;
    this.maxHeight = maxHeight;

  }

  @Override
  protected Bitmap processBitmap(Object data) {
    // This cast runs outside the try, so data that is not a String throws ClassCastException
    // instead of falling back. imagePath keeps the last requested path.
    imagePath = (String) data;
    Bitmap bitmap;
    try {
      bitmap = getBitmap((String) data);
    } catch (final Throwable e) {
      bitmap = ImageUtil.getDefaultImageBitmap();
    }
    return bitmap;
  }

  private Bitmap getBitmap(String imagePath) {
    Bitmap bitmap;
    try {
      bitmap = ImageUtil.getThumbnailFromGallery(context.getContentResolver(), imagePath, imageType, sampleSize);

      // Null means the gallery has no stored thumbnail, so the file is decoded and sampled
      // directly.
      if (bitmap == null) {
        NLog.debug(LogTag.TEST, "no thumbnail:" + imagePath);
        final ResizedBitmap resizedBitmap = ImageUtil.getImageWithMaxSizeSampling(imagePath, maxWidth, maxHeight, ScreenshotConstants.SAMPLE_SIZE_THUMBNAIL);
        bitmap = resizedBitmap.getBitmap();
      }

    } catch (Throwable ex) {
      NLog.error(LogTag.IMAGE_UTIL, "load image error!", ex);
      // Only an OutOfMemoryError empties the cache, freeing memory before the default bitmap is
      // returned.
      if (ex instanceof OutOfMemoryError) {
        clearCache();
      }
      bitmap = ImageUtil.getDefaultImageBitmap();
    }
    return bitmap;
  }

}
