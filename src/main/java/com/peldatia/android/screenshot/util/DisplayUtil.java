/*
 * Reads the display size and density from the default display through the application context.
 * Width, height, density and the width ratio are stored in static fields on first use, so later
 * calls skip the system lookup. The dp and sp conversions, by contrast, fetch fresh metrics on
 * every call.
 */
package com.peldatia.android.screenshot.util;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.peldatia.android.screenshot.ScreenshotApplication;

public class DisplayUtil {
    /**
     * A stored value of zero means "not computed yet". Cached values are never refreshed, so width
     * and height keep the orientation that was in effect on the first call.
     */
    private static int displayHeight;
    private static int displayWidth;
    private static float displaySizeRatio;
    private static int density;

    private static final float DEFAULT_SCREEN_WIDTH = 480f;

    /**
     * This is computed once, when the class is initialised, so the application context must
     * already exist the first time DisplayUtil is used.
     */
    public static final int REVISED_TEXT_POSITION_Y = DisplayUtil.getPixelFromDP(1.33f);

    public static int getDensity() {
        if (DisplayUtil.density > 0) return DisplayUtil.density;
        Display display = ((WindowManager) ScreenshotApplication.getContext().getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        display.getMetrics(displaymetrics);
        DisplayUtil.density = displaymetrics.densityDpi;
        return DisplayUtil.density;
    }

    public static int getDisplayWidth() {
        if (DisplayUtil.displayWidth > 0) {
            return DisplayUtil.displayWidth;
        }

        Display display = ((WindowManager) ScreenshotApplication.getContext().getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayUtil.displayWidth = display.getWidth();
        return DisplayUtil.displayWidth;
    }


    public static int getDisplayHeight() {
        if (DisplayUtil.displayHeight > 0) {
            return DisplayUtil.displayHeight;
        }

        Display display = ((WindowManager) ScreenshotApplication.getContext().getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayUtil.displayHeight = display.getHeight();
        return DisplayUtil.displayHeight;
    }


    public static float getDisplaySizeRatio() {
        if (DisplayUtil.displaySizeRatio > 0) {
            return DisplayUtil.displaySizeRatio;
        }

        // The ratio is the width divided by the 480 px reference and is never below 1. A display
        // 1080 px wide gives 2.25, and one 320 px wide gives 1.
        float displayWidth = getDisplayWidth();
        float displaySizeRatio = 1f;

        if (displayWidth > DEFAULT_SCREEN_WIDTH) {
            displaySizeRatio = displayWidth / DEFAULT_SCREEN_WIDTH;
        }

        DisplayUtil.displaySizeRatio = displaySizeRatio;
        return DisplayUtil.displaySizeRatio;
    }

    public static Typeface getTypeface(String type) {
        // type is an asset path, and a new Typeface is created from the assets on every call.
        return Typeface.createFromAsset(ScreenshotApplication.getContext().getAssets(), type);
    }

    /**
     * DP -> PX변환
     */
    public static int getPixelFromDP(float dp) {
        // The int cast truncates: 1.33 dp at a density scale of 3.0 comes to 3.99 px and returns
        // 3.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics());
    }

    /**
     * SP -> PX변환
     */
    public static int getPixelFromSP(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getDisplayMetrics());
    }

    /**
     * display metrics복사본 리턴
     */
    public static DisplayMetrics getDisplayMetrics() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager) ScreenshotApplication.getContext().getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics;
    }
}
