/*
 * Keeps two registries of open activities, an instance list reached through a lazily created
 * singleton and a static list. BaseActivity fills and empties both from its lifecycle callbacks.
 * Callers use them to close activities in bulk: all of them, all above a given one, or all but one
 * named class.
 */
package com.fentenix.interfaces.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityManager {
	private static ActivityManager instance;
	private ArrayList activities;
	public static List listActivity = new ArrayList();

	public ActivityManager() {
		activities = new ArrayList();
	}

	public static ActivityManager getInstance() {
		if (instance == null)
			instance = new ActivityManager();
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * Walks from the most recently added entry downward, finishing each until it meets the given
	 * activity, which stays open. For example, with [A, B, C] and A, C then B are finished. If the
	 * activity is absent, every entry is finished.
	 */
	public void finishActivityUtil(Activity finishedActivity) {
		int count;
		int index;
		count = activities.size();
		index = count - 1;
		// finish activities from the top of the stack down to the given one
		while (index >= 0) {
			if (activities.get(index) == finishedActivity)
				return;
			if (activities.get(index) != null)
				((Activity) activities.get(index)).finish();
			index--;
		}
	}

	public void finishAllActivity() {
		Iterator iterator;
		iterator = activities.iterator();
		do {
			if (!iterator.hasNext())
				return;
			Activity activity = (Activity) iterator.next();
			if (activity != null)
				activity.finish();
		} while (true);
	}

	/**
	 * Works on the static list and skips entries already finishing. Only activities whose runtime
	 * class name equals that exact string stay open, so a subclass of it is finished too.
	 */
	public void finishToPayHub() {
		if (listActivity != null) {
			for (Object activity : listActivity) {
				if (null != activity && !((Activity) activity).isFinishing()) {
					if (!((Object) activity).getClass().getName().equals(
							"com.fentenix.ui.activity.normalpay.PayHubActivity")) {
						((Activity) activity).finish();
					}

				}
			}
		}
	}

}
