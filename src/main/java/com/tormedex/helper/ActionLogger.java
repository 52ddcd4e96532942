package com.tormedex.helper;

import android.content.Context;

import com.tormedex.util.LogUtils;

/**
 * Records a user action ("3": a book was put on the shelf) in the app log.
 */
public class ActionLogger {

    public static void logAction(Context context, String action) {
        LogUtils.logDebug("user action " + action);
    }
}
