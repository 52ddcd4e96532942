package com.tormedex.util;

import android.content.Context;

import java.util.Map;

/**
 * Analytics events of the app: an event id, optional attributes and a value (info_fee100: the fee
 * in cents). This build has no analytics service, so each event goes to the app log.
 */
public class EventUtils {

    public static void onEvent(Context context, String eventId, Map attributes, int value) {
        LogUtils.logInfo("event " + eventId + " " + (attributes == null ? "{}" : attributes) + " value=" + value);
    }
}
