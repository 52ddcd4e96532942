/*
 * Shows error messages as short centred toasts through one shared instance that weakly holds the
 * activity from the latest init call. init must be called before onWrapper. Code -101 shows
 * nothing, and an empty message falls back to a network-failure text.
 */
package com.fentenix.ui.activity;

import java.lang.ref.WeakReference;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.fentenix.interfaces.activity.BaseActivity;

public class ErrorWrapper {
	
	/**
	 * Weak, so the activity can still be collected after it is gone.
	 */
	private static WeakReference<BaseActivity> activityRef;
	private static ErrorWrapper instance;

	private ErrorWrapper() {
	}

	public static ErrorWrapper init(BaseActivity act) {
		synchronized (ErrorWrapper.class) {
			if (instance == null) {
				instance = new ErrorWrapper();
			}
			// Each init replaces the activity, so the toast uses the one passed last.
			activityRef = new WeakReference<BaseActivity>(act);
			return instance;
		}
	}
	
	public void onWrapper(int errcode, String errmsg) {
		// Code -101 is ignored without any message.
		if(errcode == -101)
			return;
		try {
			if(TextUtils.isEmpty(errmsg))
				errmsg = "网络连接失败，请检查网络";
			// If the activity was collected, a null context is passed; any exception is caught and
			// printed, and no toast shows.
			Toast toast = Toast.makeText(activityRef != null ? activityRef.get() : null, errmsg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
