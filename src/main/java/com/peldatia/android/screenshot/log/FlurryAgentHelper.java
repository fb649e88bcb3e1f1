/*
 * Wraps FlurryAgent analytics calls so they reach Flurry only when ServiceType.isRealPhase() is
 * true. In any other phase they do nothing, except logEvent, which writes the event id to the
 * debug log. The private constructor keeps the class static-only.
 */
package com.peldatia.android.screenshot.log;

import android.content.Context;

import com.peldatia.android.screenshot.base.ServiceType;
import com.peldatia.android.screenshot.util.SocketUtil;
import com.peldatia.android.screenshot.util.logger.LogTag;
import com.peldatia.android.screenshot.util.logger.NLog;
import com.flurry.android.FlurryAgent;

import java.util.Map;

public class FlurryAgentHelper {
	static {
		// Loads the AsyncTask class once, when this helper is first initialized. A missing class
		// only prints a stack trace.
		try {
			Class.forName("android.os.AsyncTask");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	private FlurryAgentHelper() {

	}

	public static void onStartSession(final Context context, final String apiKey) {

		if (ServiceType.isRealPhase()) {
			// Session start runs on its own thread because it first resolves a fixed host name
			// over the network. The session starts only if that lookup returns an address, so no
			// session is opened while offline.
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					SocketUtil socketUtil = new SocketUtil();
					if (socketUtil.lookupIpAddress("www.naver.com") != null) {
						FlurryAgent.onStartSession(context, apiKey);
					}
				}
			});
			thread.start();
		}
	}

	public static void onEndSession(Context context) {
		if (ServiceType.isRealPhase()) {
			FlurryAgent.onEndSession(context);
		}
	}

	public static void onPageView() {
		if (ServiceType.isRealPhase()) {
			FlurryAgent.onPageView();
		}
	}

	public static void logEvent(FlurryEvent event) {
		if (event == null) return;
		if (ServiceType.isRealPhase()) {
			FlurryAgent.logEvent(event.getEventId());
		} else {
			NLog.debug(LogTag.FLURRY, "Flurry Event: " + event.getEventId());
		}
	}

	public static void logEvent(FlurryEvent event, Map<String, String> param) {
		if (event == null) return;
		if (ServiceType.isRealPhase()) {
			FlurryAgent.logEvent(event.getEventId(), param);
		} else {
			NLog.debug(LogTag.FLURRY, "Flurry Event: " + event.getEventId());
		}
	}

	public static void onError(String errorId, String message, Throwable throwable) {
		if (ServiceType.isRealPhase()) {
			FlurryAgent.onError(errorId, message, throwable);
		}
	}

}
