/*
 * Pairs one pooled page bitmap with its pool, a free flag and slot index.
 */
package com.tormedex.reader.cache;

import android.graphics.Bitmap;

public class BitmapHolder {
	final PageBitmapPool pool;
	public Bitmap bitmap;
	public boolean free;
	public int index;

	public BitmapHolder(PageBitmapPool pool2) {
		pool = pool2;
		free = true;
	}
}
