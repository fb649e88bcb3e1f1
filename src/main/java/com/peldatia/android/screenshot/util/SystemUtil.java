/*
 * Gathers device and platform helpers: telephony, vibration, location, network state, storage,
 * installed packages, orientation, SDK version checks, notification icon sizing, task inspection,
 * soft keyboard, status bar and sleeping. Most methods are static and take a Context.
 * callVibration and locactionServiceAvaiable are instance methods that call the Activity's own
 * getSystemService, so they need an instance attached to a context.
 */
package com.peldatia.android.screenshot.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.peldatia.android.screenshot.util.image.ImageUtil;
import com.peldatia.android.screenshot.util.logger.LogTag;
import com.peldatia.android.screenshot.util.logger.NLog;

import java.lang.reflect.Method;
import java.util.List;

@SuppressWarnings("deprecation")
public class SystemUtil extends Activity {

    static int defaultValue = 45;

    /**
     * @param context
     * @return String PhoneNumber
     */
    public static String getPhoneNumber(Context context) {
        TelephonyManager telManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telManager.getLine1Number();
    }

    /**
     * Handle callVibration.
     */
    public void callVibration() {
        // 1 long Time Vibration -> parameter : long
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        long milliseconds = 1000;
        vibrator.vibrate(milliseconds);

        // 2 pattern Time Vibration -> parameter : long[], index to repeat from (-1 plays it once)
        long[] pattern = { 500, 300 };
        int loop = -1;
        // In the pattern the first value is a delay before vibrating: 500 ms off, then 300 ms on.
        vibrator.vibrate(pattern, loop);
    }

    /**
     * @return boolean returns true when locactionService Avaiable
     */
    public boolean locactionServiceAvaiable() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        List<String> enabledProviders = locationManager.getProviders(true);
        // True when at least one location provider is enabled.
        if (enabledProviders.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isConnectNetwork(Context context) {
        boolean retVal = false;

        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkInfo mobile = null;
                NetworkInfo wifi = null;
                NetworkInfo wibro = null;

                // Checked in the order Wi-Fi, mobile, WiMAX; the first one that is both available
                // and connected gives true.
                wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                wibro = manager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);

                if (wifi != null && wifi.isAvailable() && wifi.isConnected()) {
                    retVal = true;
                } else if (mobile != null && mobile.isAvailable()
                        && mobile.isConnected()) {
                    retVal = true;
                } else if (wibro != null && wibro.isAvailable()
                        && wibro.isConnected()) {
                    retVal = true;
                } else {
                    // Otherwise falls back to the active network. An exception here counts as no
                    // connection, as does a null context or manager.
                    try {
                        NetworkInfo info = manager.getActiveNetworkInfo();
                        if (info != null && info.isAvailable() && info.isConnected()) {
                            retVal = true;
                        }
                    } catch (Exception e) {
                        retVal = false;
                    }
                }
            }
        }

        return retVal;
    }

    public static boolean isWifiAvailable(Context context) {
        boolean retVal = false;

        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkInfo info = manager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (info != null) {
                    boolean wifiAvaiable = info.isAvailable();
                    boolean wifiConnected = info.isConnected();
                    // Wi-Fi must be both available and connected; a null context, manager or info
                    // gives false.
                    if (wifiAvaiable && wifiConnected) {
                        retVal = true;
                    }
                }
            }
        }

        return retVal;
    }

    /**
     * @return boolean if SDcard exists -> return true, if SDcard Not Exists ->
     *         return false
     */
    public static boolean isSdPresent() {
        // Only the read-write mounted state counts, so storage mounted read-only returns false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }
    
    public static Rect getExpandRect(Rect rect, int value) {
        Rect tempRect = new Rect();
        // Grows the rectangle by value on each side, plus 20 more at top and bottom:
        // (10,50,110,150) with value 5 gives (5,25,115,175). The input rect is left unchanged.
        tempRect.set(rect.left - value, rect.top - value - 20, rect.right + value, rect.bottom + value + 20);
        return tempRect;
    }    
    
    public static boolean isInstalled(Context context,String packageName) {
        PackageManager packageManager = context.getPackageManager();
        
        boolean installed = false;
        try{
        	// Only whether the lookup throws matters; the returned info is discarded.
        	packageManager.getPackageInfo(packageName, 0);
        	installed = true;
        } catch(PackageManager.NameNotFoundException e){
        	installed = false;
        }
        
        return installed;
    }
    
    public static Drawable getInstalledIcon(Context context,String packageName) {
        PackageManager packageManager = context.getPackageManager();
        
        try{
            return packageManager.getApplicationIcon(packageName);
        } catch(PackageManager.NameNotFoundException e){
        	// Null means the package is not installed.
        	return null;
        }
    }    
    
    public static boolean isLandscapeBySystem(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        // Portrait and undefined orientations both return false.
        return Configuration.ORIENTATION_LANDSCAPE == orientation ? true:false;
    }
    
    /**
     * The has* checks are true at or above the named release and the isUnder* checks strictly
     * below it, so hasHoneycomb and isUnderHoneycomb are always opposite.
     */
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasHoneycombMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    public static boolean hasFroyo() {
        // Can use static final constants like FROYO, declared in later versions
        // of the OS since they are inlined at compile time. This is guaranteed behavior.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }
    
    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }
    
    public static boolean isUnderHoneycomb() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }
    
    public static boolean isUnderIceCreamSandwich() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
    
    public static boolean isUnderJellyBean() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
    }

	/**
	 * Noti 창에 띄울 큰 이미지 생성을 위한 이미지를 만든다.
	 */
	public static Bitmap makeNotiLargeIcon(Context context, String filePath) {
		// Takes the gallery's micro thumbnail for the file and scales it to the platform's large
		// notification icon size, ignoring aspect ratio. This is the same sizing NotificationUtil
		// applies to Uri icons. Returns null when no thumbnail is found.
		Bitmap bigIcon = ImageUtil.getThumbnailFromGallery(
				context.getContentResolver(), filePath,
				MediaStore.Images.Thumbnails.MICRO_KIND, 1);

		if (bigIcon != null) {
			NLog.debug(LogTag.TEST, "Get Thumbnail success");
			Resources res = context.getResources();
			int iconHeight = (int) res
					.getDimension(android.R.dimen.notification_large_icon_height);
			int iconWith = (int) res
					.getDimension(android.R.dimen.notification_large_icon_width);
			return Bitmap.createScaledBitmap(bigIcon, iconWith,
					iconHeight, false);
		}

		return null;
	}    

    public static boolean isApplicationInBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        
        // Only the most recent task is inspected. The app counts as in the background when that
        // task's base activity belongs to another package, and an empty list gives false.
        List< ActivityManager.RunningTaskInfo > topTask = am.getRunningTasks(1);
        if( !topTask.isEmpty() ){
            ComponentName topActivity = topTask.get(0).baseActivity;
            if( topActivity.getPackageName().equals(context.getPackageName()) == false ){
                return true;
            }
        }
        return false;
    }
    
    public static String getRunningActivityName(Context context) {        
        ActivityManager activityManager = (ActivityManager) context.getSystemService (Context.ACTIVITY_SERVICE);
        List< ActivityManager.RunningTaskInfo > runningTaskInfo = activityManager.getRunningTasks(1);
        
        // Uses the top activity rather than the base one and returns its class name in short form.
        // Returns null when CommonUtil.isNotEmptyList rejects the list.
        return CommonUtil.isNotEmptyList(runningTaskInfo) ? runningTaskInfo.get(0).topActivity.getShortClassName() : null;
    }
    
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The view's window token selects the window whose soft keyboard is hidden.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);        
    }
    
    public static void showKeyboard(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as one the user did not explicitly ask for.
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
    
    public static void collpaseStatusBar(Context context) {
        try {
            // Calls StatusBarManager.collapse by reflection on the "statusbar" service. Any
            // exception, such as a missing class or method, is swallowed, so the call then
            // silently does nothing.
            Object statusBarService = context.getSystemService("statusbar");
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            Method hideSB = statusbarManager.getMethod("collapse");
            hideSB.invoke(statusBarService);
        } catch (Exception e) {
        }   
    }
    
    public static void sleep(long time) {
        try {
            // An interrupt ends the sleep early and is swallowed, leaving the thread's interrupt
            // status cleared.
            Thread.sleep(time);
        } catch (InterruptedException e) {
        }
    }    
}
