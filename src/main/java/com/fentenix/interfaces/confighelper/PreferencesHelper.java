package com.fentenix.interfaces.confighelper;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's shared preferences. */
public class PreferencesHelper {
	public static final String PREFS_NAME = "fentenix_config";
	private final SharedPreferences preferences;

	public PreferencesHelper(Context context) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
