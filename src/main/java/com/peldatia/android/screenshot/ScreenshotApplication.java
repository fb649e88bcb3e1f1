/*
 * Application object that sets up process-wide state when the app starts and releases it on
 * termination. onCreate stores the instance and context in static fields, registers the activity
 * event receiver, and picks the service phase and log level. init then builds the thread pool and
 * the two handlers, initializes ScreenshotInfo and registers the capture content observer. The
 * static screen and storage helpers read the stored context, so they work only after onCreate has
 * run.
 */
package com.peldatia.android.screenshot;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.peldatia.android.screenshot.base.ScreenshotInfo;
import com.peldatia.android.screenshot.base.ServiceType;
import com.peldatia.android.screenshot.constant.ScreenshotConstants;
import com.peldatia.android.screenshot.event.ActivityEventReceiver;
import com.peldatia.android.screenshot.event.Event;
import com.peldatia.android.screenshot.log.FlurryAgentHelper;
import com.peldatia.android.screenshot.log.FlurryEvent;
import com.peldatia.android.screenshot.receiver.ScreenshotCaptureReceiver;
import com.peldatia.android.screenshot.util.AppUtility;
import com.peldatia.android.screenshot.util.DisplayUtil;
import com.peldatia.android.screenshot.util.ScreenShotStringUtils;
import com.peldatia.android.screenshot.util.logger.LogTag;
import com.peldatia.android.screenshot.util.logger.NLog;
import com.peldatia.android.screenshot.widget.WidgetHelper;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScreenshotApplication extends Application {

	public static ScreenshotApplication application;

	/**
	 * Set in onCreate and read by every static helper below; null until then.
	 */
	private static Context mContext;
	

	private static int actionBarHeight = 0;
	private Handler handler;                            // 메인쓰레드 핸들러
	private Handler backgroundHandler;                  // 백그라운드쓰레드 핸들러
	private HandlerThread backgroundHandlerThread;      // 백그라운드쓰레드 변수
	private ExecutorService workExecutor;
	private ActivityEventReceiver mActivityEventReceiver;

	public static int getActionBarHeight() {
		return actionBarHeight;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		NLog.debug(LogTag.TEST,"screenshot application onCreate!");
		mContext = this;
		application = this;
		mActivityEventReceiver = new ActivityEventReceiver();
		mActivityEventReceiver.registerReceiver(getContext());
		if(AppUtility.isUnderFroyo()){
			System.setProperty("http.keepAlive", "false");
		}
		
		// service type comes from resources; falls back to DEV when missing
		try{
			// A readable but unknown value maps to REAL through ServiceType.of, while a thrown
			// exception, such as an absent resource, leads to DEV instead.
			ServiceType.setServiceType(getString(R.string.service_type));
		}catch(Exception e){
			ServiceType.setServiceType(ServiceType.DEV);
		}
		
		setLogLevel();
		init();
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		close();
	}

	private void setLogLevel() {
		// The REAL phase silences logging entirely; every other phase logs at debug level.
		if(ServiceType.isRealPhase()){
			NLog.setLevel(NLog.NONE);
		}
		else {
			NLog.setLevel(NLog.DEBUG);
		}
	}

	protected void close() {
		// release background handler thread
		if (backgroundHandlerThread != null) {
			// Exceptions from quit are ignored so that the executor, receiver and observer are
			// still released.
			try {
				backgroundHandlerThread.quit();
			} catch (Exception e) {
			}
			backgroundHandlerThread = null;
			backgroundHandler = null;
		}
		if (workExecutor != null) {
			workExecutor.shutdown();
		}

		mActivityEventReceiver.unregisterReceiver(getContext());
		
		ScreenshotCaptureReceiver.unregisterContentObserver(this);
	}
	

	public static Context getContext() {
		return mContext;
	}

	
	protected void init() {
		workExecutor = Executors.newCachedThreadPool();
		handler = new Handler(Looper.getMainLooper());

		// Must come before any ScreenshotInfo accessor is used, since each one dereferences this
		// context.
		ScreenshotInfo.initialize(mContext);
		
		backgroundHandlerThread = new HandlerThread("ScreenshotBackgroundHandlerThread");
		backgroundHandlerThread.start();
		// start must run first, otherwise getLooper returns null; work posted here then runs off
		// the main thread.
		backgroundHandler = new Handler(backgroundHandlerThread.getLooper());
		ScreenshotCaptureReceiver.registerContentObserver(this);
		
		initActionBarHeight();
	}
	
private void initActionBarHeight(){
    	
    	// Action bar height 초기화
		if (actionBarHeight == 0) {
			// Converts 50.67 dp to pixels only while the value is still 0; the static result then
			// persists for the process.
			actionBarHeight = DisplayUtil.getPixelFromDP(50.67f);
		}
    }

	public static int getStatusBarHeight() { 
		int result = 0;
		// Looks up the platform dimension by name; an id of 0 means it is absent and the height
		// stays 0.
		int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android"); 
		if (resourceId > 0) { 
			result = mContext.getResources().getDimensionPixelSize(resourceId); 
		} 

		return result; 
	}


	/**
	 * 
	 * Application 을 싱글톤으로 리턴함.
	 */
	public static ScreenshotApplication getApplication() {
		return application;
	}

	

	public Handler getHandler() {
		return handler;
	}

	public Handler getBackgroundHandler() {
		return backgroundHandler;
	}

	

	

	
	public static File getExternalStorageDirectory() {
		// On API 17 exactly, a fixed /sdcard path is returned; every other version uses the
		// Environment value.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return new File("/sdcard");
		} else {
			return Environment.getExternalStorageDirectory();
		}
	}

	

	public String getUserLocale() {
		String defaultLocale = "ko-kr";
		String locale = "";

		// locale starts empty, so this always returns ko-kr.
		if (ScreenShotStringUtils.isEmpty(locale)) {
			locale = defaultLocale;
		}

		return locale;
	}

	public void onReceive(Context context, Intent intent) {
		// Only the two on/off actions act; each flips the stored enabled flag, refreshes every
		// widget, and logs the analytics event named by the intent extra.
		Event event = Event.of(intent.getAction());
		if (event == Event.SERVICE_ON_OFF || event == Event.SERVICE_ON_OFF_TINY) {
			ScreenshotInfo.setServiceEnabled(!ScreenshotInfo.isServiceEnabled());
			WidgetHelper.updateAllAppWidgets(this); // widget에도 반영하기 위해
			
			String flurryEventId = intent.getStringExtra(ScreenshotConstants.EXTRA_FLURRY_EVENT);
			FlurryAgentHelper.logEvent(FlurryEvent.find(flurryEventId));
		}
	}

	
	public static int defineResolutionType(){
		final int DENSITY_HIGH = 240;
		final int DENSITY_XHIGH = 320;
		
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();

		// Buckets screen density: 320 dpi or more gives 3, 240 to 319 gives 2, anything lower
		// gives 1; for example 480 gives 3 and 160 gives 1.
		if(metrics.densityDpi >= DENSITY_XHIGH){
			return 3;
		} 
		if(metrics.densityDpi >= DENSITY_HIGH){
			return 2;
		} 
		
		return 1;
	}	

	

}
