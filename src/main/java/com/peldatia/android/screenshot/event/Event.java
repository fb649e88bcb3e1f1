/*
 * Maps each system event to its broadcast action string. Receivers build filters from getAction(),
 * and of() turns an incoming action back into a constant.
 */
package com.peldatia.android.screenshot.event;

/**
 * 시스템 이벤트를 정의한다.
 */
public enum Event {
	DUMMY("com.peldatia.android.sherbet.intent.action.DUMMY"),
	MINUMUM_VERSION_CHECK("com.peldatia.android.sherbet.intent.action.MINUMUM_VERSION_CHECK"),
	SERVICE_ON_OFF("com.peldatia.android.screenshot.intent.action.SERVICE_ON_OFF"),
	SERVICE_ON_OFF_TINY("com.peldatia.android.screenshot.intent.action.SERVICE_ON_OFF_TINY");

	String action;

	Event(String action) {
		this.action = action;
	}

	public String getAction() {
		return action;
	}

	/**
	 * Scans values() in order. An unmatched or null action throws a RuntimeException rather than
	 * returning null.
	 */
	public static Event of(String action) {
		for (Event event : Event.values()) {
			if (event.action.equals(action)) {
				return event;
			}
		}
		throw new RuntimeException("Unknown Event: " + action);
	}
}
