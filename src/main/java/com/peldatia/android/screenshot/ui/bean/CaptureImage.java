package com.peldatia.android.screenshot.ui.bean;

/**
 * One screenshot row of the media store: its file path, its size in pixels and whether it is
 * checked in the grid or the thumbnail strip.
 */
public class CaptureImage {
	private String imagePath;
	private int width;
	private int height;
	private boolean checkedState;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public boolean isCheckedState() {
		return checkedState;
	}

	public void setCheckedState(boolean checkedState) {
		this.checkedState = checkedState;
	}
}
