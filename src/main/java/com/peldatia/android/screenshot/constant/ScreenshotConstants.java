package com.peldatia.android.screenshot.constant;

/**
 * 스크린샷 관련 상수 값들을 정의한다.
 */
public class ScreenshotConstants {
	// common
	public static final String EXTRA_FROM_RECEIVER = "fromReceiver";
	public static final String TEMP_FILE_PREFIX = "temp";
	public static final String ERASER = "eraser";
	/**
	 * Keeps milliseconds, so two timestamps taken within the same second still differ.
	 */
	public static final String CAMERA_IMAGE_NAME_PATTERN = "yyyyMMddHHmmssSSS";

	// 이미지 선택 페이지 B
	public static final String EXTRA_ACTION = "action";
	public static final String EXTRA_IMAGE_PATH_FOR_DRAW = "imagePathForDraw";

	// 그리기 페이지 C
	public static final int DEFAULT_BRUSH_COLOR_INDEX = 1;
	public static final int DEFAULT_BRUSH_SIZE = 7;

	// 위젯
	public static final String EXTRA_FROM_WIDGET = "fromWidget";
	public static final String EXTRA_APPWIDGET_ID = "appWidgetId";

	// 기타
	public static final String EXTRA_FLURRY_EVENT = "flurryEvent";
	public static final String EXTRA_CROP_IMAGE_PATH = "imagePath";
	public static final int MAX_GALLERY_COLUMN = 4;
	public static final float GALLERY_IMAGE_HEIGHT_RATIO = 1.5f; // 썸네일 사진
	public static final int SAMPLE_SIZE_BIG_IMAGE = 1; // 원본 사진 사이즈 축소화
	/**
	 * As a decode sample size, 4 keeps a quarter of each side, so 1080x1920 loads as 270x480, a
	 * sixteenth of the pixels.
	 */
	public static final int SAMPLE_SIZE_THUMBNAIL = 4; // 썸네일 사진 사이즈 축소화
	public static final int SAVE_IMAGE_TIMEOUT = 10;
	public static final int DELETE_IMAGE_TIMEOUT = 10;
	/**
	 * Deleting many images gets three times the single-image allowance.
	 */
	public static final int DELETE_IMAGES_TIMEOUT = 30;
	// 갤러리 목록 표시 페이지에서 전달되는 스크린샷 이미지 위치
	public static final String EXTRA_IMAGE_POSITION = "position";

	/**
	 * 밀리초 단위를 무시할 것인지에 대한 설정
	 */
	public static final boolean IGNORE_MILLI_SECOND = false;
}
