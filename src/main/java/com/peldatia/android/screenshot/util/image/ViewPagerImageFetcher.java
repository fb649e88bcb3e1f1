/*
 * Loads full-screen bitmaps for a pager by decoding each file sampled to fit the display size. Any
 * failure falls back to the default image.
 */
package com.peldatia.android.screenshot.util.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.peldatia.android.screenshot.constant.ScreenshotConstants;
import com.peldatia.android.screenshot.image.ResizedBitmap;
import com.peldatia.android.screenshot.util.DisplayUtil;
import com.peldatia.android.screenshot.util.logger.LogTag;
import com.peldatia.android.screenshot.util.logger.NLog;

public class ViewPagerImageFetcher extends ImageResizer {
  Context context;
  String imagePath;

  public ViewPagerImageFetcher(Context context) {
    // The display height is the single size value passed to the ImageResizer base.
    super(context, DisplayUtil.getDisplayHeight());
    this.context = context;
  }

  @Override
  protected Bitmap processBitmap(Object data) {
    // The cast runs before the try, so data that is not a String is not caught here.
    imagePath = (String) data;
    Bitmap bitmap;
    try {
      bitmap = getBitmap(imagePath);
    } catch (final Throwable e) {
      bitmap = ImageUtil.getDefaultImageBitmap();
    }
    return bitmap;
  }

  private Bitmap getBitmap(String imagePath) {
    Bitmap bitmap;

    try {
      // The image is limited to the display's width and height, using the big-image sample
      // constant.
      final ResizedBitmap resizedBitmap = ImageUtil.getImageWithMaxSizeSampling(imagePath, DisplayUtil.getDisplayWidth(), DisplayUtil.getDisplayHeight(), ScreenshotConstants.SAMPLE_SIZE_BIG_IMAGE);
      bitmap = resizedBitmap.getBitmap();
    } catch (Throwable ex) {
      NLog.error(LogTag.IMAGE_UTIL, "load image error!", ex);
      // Unlike the thumbnail fetcher, this fetcher does not clear the cache on OutOfMemoryError.
      bitmap = ImageUtil.getDefaultImageBitmap();
    }
    return bitmap;
  }
}
