package com.tormedex.util;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Usage statistics (page and event counts, in the style of a hosted analytics service, which is
 * not part of this build: events go to the log) and the list of resumed activities that an exit
 * finishes.
 */
public class ActivityTracker {

    private static final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    private static void log(String what) {
        LogUtils.logDebugWithTag("ActivityTracker", what);
    }

    public static void onResume(Activity activity) {
        synchronized (activities) {
            for (WeakReference<Activity> ref : activities) {
                if (ref.get() == activity) {
                    return;
                }
            }
            activities.add(new WeakReference<Activity>(activity));
        }
        log("resume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        log("pause " + activity.getClass().getSimpleName());
    }

    /** Finishes every activity seen resumed, and the given one. */
    public static void finishAll(Activity activity) {
        synchronized (activities) {
            for (Iterator<WeakReference<Activity>> it = activities.iterator(); it.hasNext(); ) {
                Activity a = it.next().get();
                if (a != null && !a.isFinishing()) {
                    a.finish();
                }
                it.remove();
            }
        }
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public static void recordPageStart(Context ctx, String page) {
        log("page start " + page);
    }

    public static void recordPageEnd(Context ctx, String page) {
        log("page end " + page);
    }

    public static void recordShow(Context ctx, String id) {
        log("show " + id);
    }

    public static void onEvent(Context ctx, String id) {
        log("event " + id);
    }

    public static void logEvent(Context ctx, String id, String label, int count) {
        log("event " + id + " " + label + " x" + count);
    }

    public static void trackEvent(Context ctx, String id, String label, int count) {
        logEvent(ctx, id, label, count);
    }

    public static void trackEvent(Context ctx, String id, Map map, int count) {
        logEvent(ctx, id, String.valueOf(map), count);
    }

    public static void trackCount(Context ctx, String id) {
        onEvent(ctx, id);
    }

    public static void trackEventWithSource(Context ctx, String id, String source, int count) {
        logEvent(ctx, id, source, count);
    }
}
