/*
 * Pairs a Bitmap with the width and height it is meant to be resized to. The target size is only
 * stored here and is never applied to the bitmap.
 */
package com.peldatia.android.screenshot.image;

import android.graphics.Bitmap;

/**
 * 비트맵과 희망하는 리사이즈 크기를 함께 보관한다.
 */
public class ResizedBitmap {
	private int hopefulReiszedBitmapWidth;
	private int hopefulResizedBitmapHeight;

	private Bitmap bitmap;

	public int getHopefulReiszedBitmapWidth() {
		return hopefulReiszedBitmapWidth;
	}

	public void setHopefulReiszedBitmapWidth(int hopefulReiszedBitmapWidth) {
		this.hopefulReiszedBitmapWidth = hopefulReiszedBitmapWidth;
	}

	public int getHopefulResizedBitmapHeight() {
		return hopefulResizedBitmapHeight;
	}

	public void setHopefulResizedBitmapHeight(int hopefulResizedBitmapHeight) {
		this.hopefulResizedBitmapHeight = hopefulResizedBitmapHeight;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Frees the bitmap's pixel memory and drops the reference, so getBitmap() returns null
	 * afterwards and a second call does nothing.
	 */
	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
