package com.fentenix.utils;

import com.fentenix.statistics.StatisticsManager;

import java.util.Map;

/**
 * One analytics call under the names the screens use; each records an event in the statistics
 * log (dropped before StatisticsManager.init).
 */
public class EventTracker {
	public static final String GROUP = "fentenix";

	public static void track(String eventId, Map extension) {
		StatisticsManager.record(eventId, GROUP, extension);
	}

	public static void onEvent(String eventId, Map extension) {
		track(eventId, extension);
	}

	public static void trackEvent(String eventId, Map extension) {
		track(eventId, extension);
	}
}
