package com.fentenix.device;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** A date format per pattern and thread (SimpleDateFormat is not thread-safe). */
public final class DateFormats {
	private static final ThreadLocal<java.util.Map<String, DateFormat>> formats = new ThreadLocal<java.util.Map<String, DateFormat>>() {
		@Override
		protected java.util.Map<String, DateFormat> initialValue() {
			return new java.util.HashMap<String, DateFormat>();
		}
	};

	public static DateFormat get(String pattern) {
		DateFormat format = formats.get().get(pattern);
		if (format == null) {
			format = new SimpleDateFormat(pattern, Locale.US);
			formats.get().put(pattern, format);
		}
		return format;
	}
}
