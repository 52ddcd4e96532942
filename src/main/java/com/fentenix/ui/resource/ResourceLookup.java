package com.fentenix.ui.resource;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package, as the SDK screens find their layouts,
 * views, strings, drawables, styles and colours. The short names are aliases used by some callers.
 */
public class ResourceLookup {

	private static int lookup(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return lookup(context, name, "id");
	}

	public static int getViewId(Context context, String name) {
		return getId(context, name);
	}

	public static int id(Context context, String name) {
		return getId(context, name);
	}

	public static int getLayout(Context context, String name) {
		return lookup(context, name, "layout");
	}

	public static int getLayoutId(Context context, String name) {
		return getLayout(context, name);
	}

	public static int layout(Context context, String name) {
		return getLayout(context, name);
	}

	public static int getStringId(Context context, String name) {
		return lookup(context, name, "string");
	}

	/** The text of the named string, or "" when there is none. */
	public static String getString(Context context, String name) {
		int id = getStringId(context, name);
		return id == 0 ? "" : context.getString(id);
	}

	public static String string(Context context, String name) {
		return getString(context, name);
	}

	public static int getDrawable(Context context, String name) {
		return lookup(context, name, "drawable");
	}

	public static int getDrawableId(Context context, String name) {
		return getDrawable(context, name);
	}

	public static int getStyle(Context context, String name) {
		return lookup(context, name, "style");
	}

	public static int getColorId(Context context, String name) {
		return lookup(context, name, "color");
	}
}
