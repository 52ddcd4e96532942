/*
 * Static display helpers: density-based unit conversion, a shortened book title, and a check that
 * a cached page still has a usable bitmap.
 */
package com.tormedex.reader.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.tormedex.reader.cache.CachedPage;

/**
 * 工具类
 */
public class DisplayUtils {


	/**
	 * Converts sp to pixels using the display's scaled density.
	 * 
	 * @return pixels
	 */
	public static float spToPx(Activity mainActivity, float sp) {
		DisplayMetrics metrics = new DisplayMetrics();
		mainActivity.getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		return sp * metrics.scaledDensity;
	}

	public static float dpToPx(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return dp * scale;
	}

	public static String getShortName(String bookName) {
		int n1 = bookName.lastIndexOf('.');
		int n2 = n1 < 0 ? bookName.length() : n1;
		// For "a/bookname.txt", n2 is 10 and n3 is 1, giving "bookname"; with no slash after index
		// 0 the name comes back whole, extension included and not truncated.
		int n3 = bookName.lastIndexOf('/', n2);
		if (n3 > 0) {
			bookName = bookName.substring(n3 + 1, n2);
			if (bookName.length() > 20)
				bookName = bookName.substring(0, 20);
		}
		return bookName;
	}

	public static boolean isBitmapValid(CachedPage cachedPage) {
		// getBitmap returns null once the holder is free, so a recycled page fails this check too.
		return !(null == cachedPage || null == cachedPage.getBitmap() || cachedPage
				.getBitmap().isRecycled());
	}

}
