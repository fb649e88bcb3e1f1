/*
 * Holds the thumbnail view, the selection-box image and the list position for one grid cell.
 */
package com.peldatia.android.screenshot.util.image;

import android.widget.ImageView;

import com.peldatia.android.screenshot.ui.custom.RecyclingImageView;

public class ImageViewHolder {
  public RecyclingImageView thumbnail;
  public ImageView selectBoxImage;
  public int position;
}
