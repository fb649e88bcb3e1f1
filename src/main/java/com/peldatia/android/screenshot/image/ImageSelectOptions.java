/*
 * Carries the options for picking an image: whether a crop step follows, the crop aspect ratio and
 * output size, and the prefix for temporary crop files. Options are filled through setters or the
 * fluent Builder. Unset crop values stay 0, needsCrop stays false and the prefix defaults to
 * ScreenshotConstants.TEMP_FILE_PREFIX.
 */
package com.peldatia.android.screenshot.image;

import com.peldatia.android.screenshot.constant.ScreenshotConstants;

public class ImageSelectOptions {
	/**
	 * One shared instance with all defaults, so calling its setters changes the options seen by
	 * every caller that uses DEFAULT.
	 */
	public static final ImageSelectOptions DEFAULT = new ImageSelectOptions();
	private boolean needsCrop;
	private String tempFilePrefix = ScreenshotConstants.TEMP_FILE_PREFIX;
	private int cropAspectX;
	private int cropAspectY;
	private int cropOutputX;
	private int cropOutputY;

	/**
	 * needsCrop 의 값이 true 이면 자르기 페이지가 출력한다.
	 * @return
	 */
	public boolean isNeedsCrop() {
		return needsCrop;
	}

	public void setNeedsCrop(boolean needsCrop) {
		this.needsCrop = needsCrop;
	}


	/**
	 * 이미지 자르기 기능이 동작 할 경우, 임시 파일의 접두어를 지정한다.
	 * @return
	 */
	public String getTempFilePrefix() {
		return tempFilePrefix;
	}

	public void setTempFilePrefix(String tempFilePrefix) {
		this.tempFilePrefix = tempFilePrefix;
	}

	/**
	 * 이미지 가로 비율
	 * @return
	 */
	public int getCropAspectX() {
		return cropAspectX;
	}

	public void setCropAspectX(int cropAspectX) {
		this.cropAspectX = cropAspectX;
	}

	/**
	 * 이미지 세로 비율
	 * @return
	 */
	public int getCropAspectY() {
		return cropAspectY;
	}

	public void setCropAspectY(int cropAspectY) {
		this.cropAspectY = cropAspectY;
	}

	/**
	 * 이미지 가로 사이즈
	 * @return
	 */
	public int getCropOutputX() {
		return cropOutputX;
	}

	public void setCropOutputX(int cropOutputX) {
		this.cropOutputX = cropOutputX;
	}

	/**
	 * 이미지 세로 사이즈
	 * @return
	 */
	public int getCropOutputY() {
		return cropOutputY;
	}

	public void setCropOutputY(int cropOutputY) {
		this.cropOutputY = cropOutputY;
	}

	public static class Builder {
		/**
		 * build() hands out this same object, not a copy, so Builder calls made after build()
		 * still change the returned options. Use a fresh Builder for each set of options.
		 */
		ImageSelectOptions options = new ImageSelectOptions();

		public Builder needsCrop() {
			options.setNeedsCrop(true);
			return this;
		}

		public Builder cropAspectX(int cropAspectX) {
			options.setCropAspectX(cropAspectX);
			return this;
		}

		public Builder cropAspectY(int cropAspectY) {
			options.setCropAspectY(cropAspectY);
			return this;
		}

		public Builder cropOutputX(int cropOutputX) {
			options.setCropOutputX(cropOutputX);
			return this;
		}

		public Builder cropOutputY(int cropOutputY) {
			options.setCropOutputY(cropOutputY);
			return this;
		}

		public Builder tempFilePrefix(String tempFilePrefix) {
			options.setTempFilePrefix(tempFilePrefix);
			return this;
		}

		public ImageSelectOptions build() {
			return options;
		}
	}
}
