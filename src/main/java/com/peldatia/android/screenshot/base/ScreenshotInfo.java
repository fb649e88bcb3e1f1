/*
 * Static settings store backed by one private SharedPreferences file, screenshot_config_pref.
 * initialize must be called before any accessor, since each one opens the preferences through the
 * saved context; the application does this during init. Setters write with commit, so the value is
 * on disk when they return. Getters supply defaults when a key is missing: empty folder path and
 * name, service enabled, and tutorial not shown.
 */
package com.peldatia.android.screenshot.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.peldatia.android.screenshot.util.DeviceManager;
import com.peldatia.android.screenshot.util.FileUtil;
import com.peldatia.android.screenshot.util.ScreenShotStringUtils;

public class ScreenshotInfo {
	public static final String APP_NAME = "dodolScreenShot";
    
    public static final String PREF_CONFIG_KEY = "screenshot_config_pref";
     
    protected static final String PREF_SHOW_TUTORIAL = "showTutorial";
    protected static final String PREF_SERVICE_ENABLE = "service_enable";

    protected static final String PREF_SCREENCAPTURE_FOLDER_PATH = "capture_folder_path";
    protected static final String PREF_SCREENCAPTURE_FOLDER_NAME = "capture_folder_name";

    protected static final String PREF_DEVICE_ID = "deviceId";
    
    private static Context mContext;

    public static void initialize(Context context){
    	mContext = context;
    }
    
    public static void setScreenCaptureFolder(String filePath) {
        SharedPreferences pref = mContext.getSharedPreferences(PREF_CONFIG_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREF_SCREENCAPTURE_FOLDER_PATH, filePath);
        editor.commit();
    }
    
    public static String getScreenCaptureFolder(){
    	SharedPreferences pref = mContext.getSharedPreferences(PREF_CONFIG_KEY, Context.MODE_PRIVATE);
        // An unset path reads back as an empty string, which initScreenshotFolderInfo treats as
        // not configured.
        return pref.getString(PREF_SCREENCAPTURE_FOLDER_PATH, "");
    }    
    
    public static void setScreenCaptureFolderName(String name){
    	SharedPreferences pref = mContext.getSharedPreferences(PREF_CONFIG_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREF_SCREENCAPTURE_FOLDER_NAME, name);
        editor.commit();
    }
    
    public static String getScreenCaptureFolderName(){
    	SharedPreferences pref = mContext.getSharedPreferences(PREF_CONFIG_KEY, Context.MODE_PRIVATE);
        return pref.getString(PREF_SCREENCAPTURE_FOLDER_NAME, "");
    }

    
    public static String getDeviceId(){
    	SharedPreferences pref = mContext.getSharedPreferences(PREF_CONFIG_KEY, Context.MODE_PRIVATE);    	
        // The id is generated once and cached: an empty stored value triggers DeviceManager, and
        // its result is saved so later calls read it directly; if DeviceManager returns an empty
        // id, the next call tries again.
        String deviceId = pref.getString(PREF_DEVICE_ID, "");
    
    	if(TextUtils.isEmpty(deviceId)) {
    		DeviceManager deviceManager = new DeviceManager(mContext);
    		deviceId = deviceManager.getDeviceId();
    		
    		SharedPreferences.Editor editor = pref.edit();
            editor.putString(PREF_DEVICE_ID, deviceId);
            editor.commit();
    	}
        
        return deviceId;
    }
    
    public static boolean isServiceEnabled() {
        SharedPreferences pref = mContext.getSharedPreferences(PREF_CONFIG_KEY, Context.MODE_PRIVATE);
        // A missing key defaults to true, so the service counts as on before anything is saved.
        return pref.getBoolean(PREF_SERVICE_ENABLE, true);
    }

    public static void setServiceEnabled(boolean isEnable) {
        SharedPreferences pref = mContext.getSharedPreferences(PREF_CONFIG_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PREF_SERVICE_ENABLE, isEnable);
        editor.commit();
    }
    
    public static boolean isShowTutorial(){
    	SharedPreferences pref = mContext.getSharedPreferences(PREF_CONFIG_KEY, Context.MODE_PRIVATE);
        return pref.getBoolean(PREF_SHOW_TUTORIAL, false);
    }
    
    /**
     * Takes no argument and always stores true.
     */
    public static void setShowTutorial(){
    	 SharedPreferences pref = mContext.getSharedPreferences(PREF_CONFIG_KEY, Context.MODE_PRIVATE);
         SharedPreferences.Editor editor = pref.edit();
         editor.putBoolean(PREF_SHOW_TUTORIAL, true);
         editor.commit();
    }

    public static void initScreenshotFolderInfo (){
        // Fills each value only while its stored copy is empty and FileUtil returns non-null, so a
        // folder saved earlier is never overwritten; FileUtil is called once for the check and
        // again for the value.
        if (ScreenShotStringUtils.isEmpty(getScreenCaptureFolder()) && FileUtil.getScreenCaptureFolderFilePath() != null) {
            setScreenCaptureFolder(FileUtil.getScreenCaptureFolderFilePath().getAbsolutePath());
        }

        if (ScreenShotStringUtils.isEmpty(getScreenCaptureFolderName()) && FileUtil.getScreenCaptureFolderName() != null) {
            setScreenCaptureFolderName(FileUtil.getScreenCaptureFolderName());
        }
    }
}
